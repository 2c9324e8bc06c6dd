package app.stroke;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.FloatArray;

/**
 * Draws a pen stroke into the canvas: each added point is joined to the point added before it (the
 * first point of a stroke to the point it comes with) by a line of the brush size with a round end.
 * Segments are drawn once, at the next draw; clear() ends the stroke.
 */
public class StrokeRenderer implements Disposable {
	public Color color;
	private final ShapeRenderer shapes = new ShapeRenderer();
	private final FloatArray segments = new FloatArray();
	private Vector2 last;
	private float brushSize = 1;

	public void setBrushSize(int size) {
		brushSize = size;
	}

	public void addPoint(Vector2 point, Vector2 lastPoint) {
		Vector2 from = last != null ? last : lastPoint;
		segments.addAll(from.x, from.y, point.x, point.y);
		last = point;
	}

	public void clear() {
		last = null;
	}

	public void draw(OrthographicCamera camera) {
		if (segments.size == 0) return;
		shapes.setProjectionMatrix(camera.combined);
		shapes.begin(ShapeRenderer.ShapeType.Filled);
		shapes.setColor(color);
		float[] s = segments.items;
		for (int i = 0; i < segments.size; i += 4) {
			shapes.rectLine(s[i], s[i + 1], s[i + 2], s[i + 3], brushSize);
			shapes.circle(s[i + 2], s[i + 3], brushSize / 2);
		}
		shapes.end();
		segments.clear();
	}

	@Override
	public void dispose() {
		shapes.dispose();
	}
}
