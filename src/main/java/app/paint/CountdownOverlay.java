/*
 * Builds a modal panel on the given stage and reports to a callback once the user holds its icon
 * through a three-step countdown. buildLayout, run from the constructor, adds one group to the
 * stage holding a full-screen catcher, the panel image, the icon and two labels. Tapping the
 * catcher or the panel removes the group and this actor without calling back. The icon's
 * CountdownTouchListener and the timeout action it queues read and write iconImage, lastTouchTime
 * and callback here, so the countdown state lives in this class.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.editor.AssetRegistry;
import app.screen.App;

public class CountdownOverlay extends Actor {
    CountdownCallback callback;
    BitmapFont font;
    private Image backgroundImage;
    Stage stage;
    Image iconImage = null;
    /**
     * A value of 0 means no hold is in progress; touchDown sets it to the press time and the
     * timeout action resets it to 0.
     */
    long lastTouchTime = 0;

    public interface CountdownCallback {
        void onCountdownFinished();
    }

    public CountdownOverlay(Stage stage, BitmapFont bitmapFont, CountdownCallback countdownCallback) {
        this.stage = stage;
        this.font = bitmapFont;
        this.callback = countdownCallback;
        this.iconImage = new Image(AssetRegistry.getCursorTexture());
        this.backgroundImage = new Image(AssetRegistry.getCloseTexture());
        buildLayout();
    }

    public void buildLayout() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(this.font, Color.RED);
        Label label = new Label(App.getInstance().getLanguage().getCountdownTitle(), labelStyle);
        label.setAlignment(Align.center);
        label.validate();
        // The panel is five sixths of the screen wide and half as tall, placed at a twelfth and a
        // quarter so it is centred; a 1200x800 screen gives a 1000x400 panel at (100, 200). The
        // int division runs before widening to float.
        float panelWidth = (Gdx.graphics.getWidth() * 5) / 6;
        float panelHeight = Gdx.graphics.getHeight() / 2;
        this.backgroundImage.setSize(panelWidth, panelHeight);
        float panelX = Gdx.graphics.getWidth() / 12;
        float panelY = Gdx.graphics.getHeight() / 4;
        this.backgroundImage.setPosition(panelX, panelY);
        this.backgroundImage.setColor(Color.WHITE);
        Actor actor = new Actor();
        // This full-screen catcher is added first, so it sits behind the panel and only receives
        // taps outside it.
        actor.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        actor.setPosition(0.0f, 0.0f);
        float iconWidth = Gdx.graphics.getWidth() / 5;
        // The icon is a fifth of the screen wide, with its height scaled to keep its texture
        // aspect.
        float iconHeight = (iconWidth * this.iconImage.getHeight()) / this.iconImage.getWidth();
        this.iconImage.setSize(iconWidth, iconHeight);
        float halfPanelWidth = panelWidth / 2.0f;
        float halfIconWidth = iconWidth / 2.0f;
        this.iconImage.setPosition((panelX + halfPanelWidth) - halfIconWidth, this.backgroundImage.getHeight() - (iconHeight / 2.0f));
        // The colour the icon returns to on release, after touchDown has turned it red.
        final Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        float labelHeight = label.getHeight();
        label.setPosition((panelX + halfPanelWidth) - (label.getWidth() / 2.0f), (this.backgroundImage.getY() + this.backgroundImage.getHeight()) - (labelHeight * 1.2f));
        // Starts at 3, which matches the first value touchDown writes.
        final Label countLabel = new Label("3", labelStyle);
        countLabel.setFontScale(1.5f);
        countLabel.setPosition((halfPanelWidth + panelX) - (countLabel.getWidth() / 2.0f), (this.backgroundImage.getY() + countLabel.getHeight()) + 1.2f);
        final Group group = new Group();
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                // Dismissal waits for the release event and does not invoke the callback.
                if (inputEvent.getType() == InputEvent.Type.touchUp) {
                    group.remove();
                    CountdownOverlay.this.remove();
                }
            }
        });
        group.addActor(actor);
        group.addActor(this.backgroundImage);
        group.addActor(this.iconImage);
        group.addActor(label);
        group.addActor(countLabel);
        this.stage.addActor(group);
        this.backgroundImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                if (inputEvent.getType() == InputEvent.Type.touchUp) {
                    group.remove();
                    CountdownOverlay.this.remove();
                }
            }
        });
        // Holding the icon starts the countdown that can end in the callback.
        this.iconImage.addListener(new CountdownTouchListener(this, countLabel, group, color));
    }

    /**
     * Sets the label text once and returns true, so inside Actions.sequence it acts as a single
     * instant step between delays.
     */
    class CountdownTextAction extends Action {
        Label label;
        CharSequence text;

        CountdownTextAction(Label label, CharSequence charSequence) {
            this.text = charSequence;
            this.label = label;
        }

        @Override
        public boolean act(float delta) {
            this.label.setText(this.text);
            return true;
        }
    }
}
