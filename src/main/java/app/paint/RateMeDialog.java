/*
 * Shows a localised yes/no dialog asking for a rating, paced by a counter stored under
 * RateMeShowCounter in the Configuration preferences. showRateDialogIfNeeded lowers the counter by
 * one on each call while it is positive and shows the dialog when it reaches 0; starting from the
 * default of 2, the third call shows it. Answering yes opens the rate page and sets the counter to
 * 100, while no sets it to 10.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import app.editor.AssetRegistry;
import app.editor.Language;
import app.screen.App;

public class RateMeDialog extends Dialog {
    @Override
    protected void result(Object obj) {
        super.result(obj);
        // A result that is not a Boolean leaves the counter at 0, so the dialog shows again on the
        // next call.
        if (obj == null || !(obj instanceof Boolean)) {
            return;
        }
        if (((Boolean) obj).booleanValue()) {
            App.getInstance().openRatePage();
            Gdx.app.getPreferences("Configuration").putInteger("RateMeShowCounter", 100).flush();
            return;
        }
        Gdx.app.getPreferences("Configuration").putInteger("RateMeShowCounter", 10).flush();
    }

    public static void showRateDialogIfNeeded(BitmapFont bitmapFont, Stage stage) {
        int counter = Gdx.app.getPreferences("Configuration").getInteger("RateMeShowCounter", 2);
        // A negative counter matches neither branch, so the dialog is never shown.
        if (counter == 0) {
            new RateMeDialog(bitmapFont, AssetRegistry.getSkin()).show(stage);
        } else if (counter > 0) {
            Gdx.app.getPreferences("Configuration").putInteger("RateMeShowCounter", counter - 1).flush();
        }
    }

    public RateMeDialog(BitmapFont bitmapFont, Skin skin) {
        super("", skin, "rateMeDialog");
        Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, Color.WHITE);
        Language language = App.getInstance().getLanguage();
        Label label = new Label(language.getRateMessage(), labelStyle);
        label.setAlignment(Align.center);
        label.validate();
        text(label);
        // Spacing, preferred button size and padding are all scaled from the dialog's width at
        // this point.
        getButtonTable().defaults().space(getWidth());
        getButtonTable().defaults().prefHeight(getWidth() * 0.75f).prefWidth(getWidth() * 1.5f);
        // The skin styles are fetched by name and changed in place to use black text in the given
        // font.
        TextButton.TextButtonStyle textButtonStyle = skin.get("yesButton", TextButton.TextButtonStyle.class);
        textButtonStyle.fontColor = Color.BLACK;
        textButtonStyle.font = bitmapFont;
        TextButton.TextButtonStyle textButtonStyle2 = skin.get("noButton", TextButton.TextButtonStyle.class);
        textButtonStyle2.fontColor = Color.BLACK;
        textButtonStyle2.font = bitmapFont;
        button(language.getYesText(), Boolean.TRUE, textButtonStyle);
        button(language.getNoText(), Boolean.FALSE, textButtonStyle2);
        pad(getWidth() / 3.0f);
    }
}
