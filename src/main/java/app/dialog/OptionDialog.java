package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Shows its banners as options, centred on the screen, in a row or a column. A tap on one
 * removes the dialog and reports the option's number, counted from 1.
 */
public class OptionDialog extends Table {

	public interface OptionListener {
		void onOptionSelected(int index);
	}

	private OptionListener optionListener;

	public OptionDialog(boolean horizontal, TextBanner[] banners) {
		for (int i = 0; i < banners.length; i++) {
			final int index = i + 1;
			Cell<TextBanner> cell = add(banners[i]).size(banners[i].getWidth(), banners[i].getHeight()).pad(banners[i].getHeight() / 10);
			if (!horizontal)
				cell.row();
			banners[i].addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (event.getType() == InputEvent.Type.touchUp) {
						OptionDialog.this.remove();
						if (optionListener != null)
							optionListener.onOptionSelected(index);
					}
				}
			});
		}
		pack();
		setPosition((Gdx.graphics.getWidth() - getWidth()) / 2, (Gdx.graphics.getHeight() - getHeight()) / 2);
	}

	public void setOptionListener(OptionListener optionListener) {
		this.optionListener = optionListener;
	}
}
