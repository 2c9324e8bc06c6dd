/*
 * Turns single-finger drags into a trail of image stamps added to a shared group, one each time
 * the finger moves more than a stamp's size from the last stamped point. Each stamp scales up
 * while running a FadeAction, and a double tap resizes it through growStamp. setRegion must supply
 * the image before stamps are made.
 */
package app.tools;

import app.editor.SoundManager;
import app.editor.TouchGestureListener;
import app.effects.FadeAction;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;

public class TouchTrail extends Tool {
    /**
     * NaN marks that no stamp has been placed since the last touch down, so the next drag always
     * stamps.
     */
    float lastX = Float.NaN, lastY;
    Timer timer = new Timer();
    /**
     * Does nothing when run; scheduling it for two seconds in addStamp limits the pop sound to one
     * per two seconds.
     */
    Timer.Task clearTask = new Timer.Task() {
        @Override
        public void run() {

        }
    };
    private final Group stamps;
    private TextureRegion region;
    private float stampSize;

    public TouchTrail(Group stamps) {
        super();
        this.stamps = stamps;
    }

    private void addStamp(float x, float y) {
        Image stamp = new Image(region);
        // On a 1200-high screen stampSize is 80; a 64-pixel-high region scales by 1.25 and, after
        // halving, the stamp is 40 high.
        stampSize = Gdx.graphics.getHeight() / 15f;
        float scale = stampSize / stamp.getHeight();
        stamp.setWidth(stamp.getWidth() * scale / 2f);
        stamp.setHeight(stamp.getHeight() * scale / 2f);
        stamp.setBounds(0, 0, stamp.getWidth(), stamp.getHeight());
        // Puts the touch point at the stamp's top-right corner.
        stamp.setPosition(x - stamp.getWidth(), y - stamp.getHeight());
        Color stampColor = new Color(1, 1, 1, 1);
        stamp.setColor(stampColor);

        stamp.addAction(Actions.parallel(Actions.forever(new FadeAction()), Actions.parallel(Actions.scaleTo(2.0f, 2.0f, 0.2f), new RemoveAction())));

        stamp.addListener(new TouchGestureListener(stamp.getWidth(), stamp.getHeight()) {

            @Override
            public void onTapAt(int count, float targetWidth, float targetHeight) {
                if (count == 2) growStamp(stamp, targetWidth, targetHeight);
            }
        });
        if (!clearTask.isScheduled()) {
            SoundManager.playPopSound();
            timer.scheduleTask(clearTask, 2);
        }
        stamps.addActor(stamp);
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
        for (Actor stamp : stamps.getChildren()) {
            stamp.draw(batch, stamp.getColor().a);
        }
    }

    // Doubles the given size when it is at least the stamp's width, otherwise shrinks to it.
    void growStamp(Image stamp, float targetWidth, float targetHeight) {
        float newWidth = targetWidth;
        float newHeight = targetHeight;
        // For example a 40-wide stamp tapped with a 40 target becomes 80 wide and shifts 20 left
        // and down; with a 30 target it becomes 30 wide and shifts 15 right and up.
        if (stamp.getWidth() <= targetWidth) {
            stamp.setPosition(stamp.getX() - targetWidth / 2, stamp.getY() - targetHeight / 2);
            newWidth = 2 * targetWidth;
            newHeight = 2 * targetHeight;
        } else {
            stamp.setPosition(stamp.getX() + targetWidth / 2, stamp.getY() + targetHeight / 2);
        }
        stamp.setWidth(newWidth);
        stamp.setHeight(newHeight);
        stamp.setOrigin(newWidth / 2, newHeight / 2);
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    @Override
    public void activate() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void clearStrokes() {
        super.clearStrokes();
        stamps.clear();
    }

    @Override
    public void render() {

    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        super.touchDown(event, x, y, pointer, button);
        lastX = Float.NaN;
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        // Only pointer 0 stamps; after the first stamp a move farther than stampSize is needed, so
        // with stampSize 80 a 50-pixel move adds nothing and lastX, lastY stay put.
        if (pointer == 0 && (Float.isNaN(lastX) || Vector2.dst(lastX, lastY, x, y) > stampSize)) {
            addStamp(x, y);
            lastX = x;
            lastY = y;
        }
        Gdx.graphics.requestRendering();
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // Unlike dragging, the distance test is inclusive, and a null region skips the stamp.
        if (pointer == 0 && region != null && (Float.isNaN(lastX) || Vector2.dst(lastX, lastY, x, y) >= stampSize)) {
            addStamp(x, y);
        }
    }

    @Override
    public boolean hasContent() {
        // The base result is ignored; content means only that the group holds at least one stamp.
        super.hasContent();
        return stamps.getChildren().size > 0;
    }
}
