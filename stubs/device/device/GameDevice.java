// Stands in for the phone: launches MainActivity under Robolectric and plays its GL thread (plain GL, frames), touch screen and back key.
package device;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.talrarel.kidscoloring.MainActivity;

/** Each frame idles the main looper for 1/60 s and draws one frame of 1/60 s of game time; screen pixels are y-down. */
public class GameDevice {
	public static final int WIDTH = 720, HEIGHT = 1280;
	static final long FRAME_NANOS = 1000000000L / 60;

	public final MainActivity activity;
	/** The game view: touches and keys go here, as on the phone. */
	public final View view;
	public final AndroidGraphics graphics;
	final Object gl = PlainGL.create();
	private final Field lastFrameTime;
	private long downTime;

	public GameDevice () {
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
		// The phone's media player plays every sound file for one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// androidx's FileProvider keeps the first start's cache folder in a static map: each start has a fresh one.
		try {
			Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((java.util.Map<?, ?>)roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		graphics = (AndroidGraphics)activity.getGraphics();
		view = graphics.getView();
		try {
			lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			lastFrameTime.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
		graphics.setGL20((GL20)gl);
		graphics.onSurfaceCreated((GL10)gl, null);
		graphics.onSurfaceChanged((GL10)gl, WIDTH, HEIGHT);
	}

	public GameDevice frames (int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
			try {
				lastFrameTime.setLong(graphics, Math.min(lastFrameTime.getLong(graphics), System.nanoTime() - FRAME_NANOS));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			graphics.onDrawFrame((GL10)gl);
		}
		return this;
	}

	/** Runs frames for this many seconds of real time (for Timers and clocks the game reads itself). */
	public GameDevice seconds (float seconds) {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		while (System.nanoTime() < end) {
			try {
				Thread.sleep(FRAME_NANOS / 1000000);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			frames(1);
		}
		return this;
	}

	public Screen screen () {
		return ((Game)activity.getApplicationListener()).getScreen();
	}

	/** Runs frames until the shown screen is of this class (at most 60 s of real time). */
	public <T extends Screen> T until (Class<T> type) {
		long end = System.nanoTime() + 60000000000L;
		while (!type.isInstance(screen())) {
			if (System.nanoTime() > end) throw new AssertionError("no " + type.getSimpleName() + " shows; the screen is " + screen());
			frames(1);
			Thread.yield();
		}
		return type.cast(screen());
	}

	public GameDevice tap (float x, float y) {
		return touchDown(x, y).touchUp(x, y);
	}

	public GameDevice tap (Actor actor) {
		Vector2 p = centre(actor);
		return tap(p.x, p.y);
	}

	public GameDevice touchDown (float x, float y) {
		downTime = SystemClock.uptimeMillis();
		return touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public GameDevice drag (float x, float y) {
		return touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public GameDevice touchUp (float x, float y) {
		return touch(MotionEvent.ACTION_UP, x, y);
	}

	private GameDevice touch (int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		return frames(1);
	}

	public GameDevice back () {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return frames(1);
	}

	/** The stages that get input now (the input processor, or those in its InputMultiplexer). */
	public List<Stage> stages () {
		List<Stage> stages = new ArrayList<>();
		addStages(Gdx.input.getInputProcessor(), stages);
		return stages;
	}

	private static void addStages (InputProcessor processor, List<Stage> stages) {
		if (processor instanceof Stage) stages.add((Stage)processor);
		if (processor instanceof InputMultiplexer)
			for (InputProcessor p : ((InputMultiplexer)processor).getProcessors()) addStages(p, stages);
	}

	/** Every actor of this class on those stages, in drawing order. */
	public <T extends Actor> List<T> actors (Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Stage stage : stages())
			addActors(stage.getRoot(), type, found);
		return found;
	}

	private static <T extends Actor> void addActors (Actor actor, Class<T> type, List<T> found) {
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group) for (Actor child : ((Group)actor).getChildren()) addActors(child, type, found);
	}

	/** The first actor with this name or a Label with this text (a TextButton's Label is tapped as the button). */
	public Actor actor (String nameOrText) {
		for (Actor a : actors(Actor.class))
			if (nameOrText.equals(a.getName()) || (a instanceof Label && nameOrText.contentEquals(((Label)a).getText()))) return a;
		throw new AssertionError("no actor '" + nameOrText + "' on " + screen() + ": " + dump());
	}

	/** The actor's centre in screen pixels. */
	public Vector2 centre (Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return actor.getStage().stageToScreenCoordinates(p);
	}

	/** One line per actor: class, name, text, centre on screen. */
	public String dump () {
		StringBuilder s = new StringBuilder();
		for (Actor a : actors(Actor.class))
			s.append('\n').append(a.getClass().getSimpleName()).append(' ').append(a.getName())
				.append(a instanceof Label ? " '" + ((Label)a).getText() + "'" : "").append(" at ").append(centre(a));
		return s.toString();
	}
}
