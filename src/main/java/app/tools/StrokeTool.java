/*
 * Draws a freehand stroke for the first pointer, feeding points to a StrokeRenderer and playing a
 * looping stroke sound while the pointer moves. touchDown starts a new sound session and clears
 * old points. touchDragged adds interpolated points only once the pointer has moved at least
 * minDistance. touchUp stops the sound, clears the points and the renderer, and resets the stars
 * cursor. render draws the current points with the gradient texture, alpha blending and the tool's
 * color.
 */
package app.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.ArrayList;

import app.editor.SoundManager;
import app.paint.StarsActor;
import app.screen.App;
import app.stroke.StrokeRenderer;

public class StrokeTool extends Tool {
	/**
	 * Events from any other pointer are ignored, so a second finger neither starts nor extends a
	 * stroke.
	 */
	private final int drawingPointer = 0;
	private final Texture gradient;
	private final StrokeRenderer strokeRenderer;
	private final OrthographicCamera camera;
	private final int minDistance = 5;
	private final ArrayList points = new ArrayList<>();
	Group group;
	long sessionId;
	StarsActor cursor;
	private Vector2 lastPoint = new Vector2();
	private String strokeSound;

	public StrokeTool(OrthographicCamera camera, Group group) {
		super();

		this.strokeRenderer = new StrokeRenderer();
		this.camera = camera;

		gradient = new Texture("gfx/gradient.png");
		gradient.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Read only once, here. A later change of the sound path is not seen by this tool.
		strokeSound = App.getInstance().getAssetPaths().strokeSoundPath();
		this.group = group;
        // The cursor is added to the same group that the tool is given.
        group.addActor(cursor = new StarsActor(false));
	}

	@Override
	public void setBrushSize(int size) {
		super.setBrushSize(size);
		// Forwarded so the renderer draws at the new width.
		strokeRenderer.setBrushSize(size);
	}

	void recordPoint(Vector2 point) {
		points.add(point);
		// The renderer also receives lastPoint. Within addMidpoints that is still the segment
		// start, for all three points.
		strokeRenderer.addPoint(point, lastPoint);
	}

	/**
	 * Adds the points at one quarter, one half and three quarters of the segment. The end point
	 * itself is not recorded. Example: from (0,0) to (8,0) adds (2,0), (4,0) and (6,0).
	 */
	void addMidpoints(Vector2 from, Vector2 to) {
		Vector2 quarter = new Vector2(0.75f * from.x + 0.25f * to.x, 0.75f * from.y + 0.25f * to.y);
		Vector2 mid = new Vector2(0.5f * from.x + 0.5f * to.x, 0.5f * from.y + 0.5f * to.y);
		Vector2 threeQuarters = new Vector2(0.25f * from.x + 0.75f * to.x, 0.25f * from.y + 0.75f * to.y);
		recordPoint(quarter);
		recordPoint(mid);
		recordPoint(threeQuarters);
	}

	@Override
	public void dispose() {
		strokeRenderer.dispose();
		gradient.dispose();
        cursor.dispose();
	}

	@Override
	public void activate() {
		// Stops any stroke sound left playing when switching to this tool.
		SoundManager.stopSound(strokeSound);
	}

	@Override
	public void render() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		gradient.bind();
		// The color is read each frame, so a color change shows on the next render.
		strokeRenderer.color = color;
		strokeRenderer.draw(camera);
	}

    @Override
    public String toString() {
        return "STROKE TOOL";
    }

    @Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (pointer != this.drawingPointer) {
			return false;
		}

		// Any earlier playback of the stroke sound is stopped before a new session starts. sessionId is
		// used for looping during the drag.
		SoundManager.stopSound(strokeSound);
		sessionId = SoundManager.loopSound(strokeSound);

		points.clear();
		strokeRenderer.clear();
		Vector3 mousePos = this.projected;
		mousePos.set(x, y, 0);

		// lastPoint starts at the touch position. It is the origin for the first drag distance.
		lastPoint = new Vector2(mousePos.x, mousePos.y);

		mousePos = this.projected;
		recordPoint(new Vector2(mousePos.x, mousePos.y));
		return true;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		if (pointer != this.drawingPointer) {
			return;
		}

		Vector2 mousePos = new Vector2(x, y);

		int dx = (int) (mousePos.x - lastPoint.x);
		int dy = (int) (mousePos.y - lastPoint.y);
		// The parts are truncated before squaring. Example: dx 3.9 and dy 3.9 become 3 and 3, and
		// sqrt(18) truncates to 4, which is below 5, so nothing is added.
		int distanceMoved = (int) Math.sqrt(dx * dx + dy * dy);

		if (distanceMoved < minDistance) {
			// Holding still pauses the sound instead of stopping it, and the next large enough
			// move resumes it.
			SoundManager.pauseSound(strokeSound);
			return;
		}

		SoundManager.setSoundLooping(sessionId, true, strokeSound);
		SoundManager.resumeSound(strokeSound);

        addMidpoints(lastPoint, mousePos);
		// Moves the segment start to the new position, so the next segment continues from here.
		lastPoint = mousePos;
		Gdx.graphics.requestRendering();

	}

	Vector3 projected = new Vector3();

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// Stops the sound and clears the points and the renderer at lift. The cursor then shows at
		// the lift point.
		SoundManager.stopSound(strokeSound);
		Gdx.graphics.requestRendering();
		points.clear();
		strokeRenderer.clear();
		Gdx.graphics.requestRendering();
        cursor.setPosition(x, y);
        cursor.reset();
	}
}
