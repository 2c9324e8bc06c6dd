/*
 * Builds and draws the main menu: a header row with a language flag button, a wrapped title and a
 * sound toggle, a vertically scrolling grid of picture labels and buttons, and a footer row of
 * action icons, all on one Stage that is also the input processor. The constructor loads the title
 * font, then calls layoutTables, which appends header, scroll pane and footer to mainTable in that
 * order. Choosing a flag calls rebuildLayout, which clears the tables, regenerates the font and
 * runs the same layout again. Level buttons switch to gallery, drawing or picture screens, or show
 * a locked dialog after a countdown overlay. Rendering and viewport updates only happen while the
 * window is taller than it is wide.
 */
package app.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.List;

import app.dialog.OptionDialog;
import app.dialog.TextBanner;
import app.editor.AssetRegistry;
import app.editor.Language;
import app.editor.SoundManager;
import app.editor.TextureImage;
import app.paint.CountdownOverlay;
import app.paint.RateMeDialog;

public class MainScreen extends ScreenAdapter {

	/**
	 * Owns every actor on this screen, including the floating language menu, and is released in
	 * disposeResources.
	 */
	private final Stage stage;
	/**
	 * titleFont is regenerated on every layout build and is shared by labels, the rate dialog and
	 * countdown overlays; smallFont stays null until the locked dialog first loads it.
	 */
	private BitmapFont smallFont, titleFont;
	/**
	 * mainTable fills the stage and lays out its rows across four columns; gridTable is the
	 * scrollable content holding alternating label and button rows.
	 */
	private final Table mainTable, gridTable;
	/**
	 * Assigned only when addIconRow adds the matching icon.
	 */
	TextureImage shareButton, restoreButton;
	/**
	 * One drawable instance serves as both the up and down background of every level button.
	 */
	private final Drawable buttonBackground = new TextureRegionDrawable(new TextureRegion(AssetRegistry.getSelectTexture()));
	float time = 0f;
	/**
	 * The language picker mutates this object through setCode, and loadSmallFont replaces it with
	 * the App's current language.
	 */
	private Language language = App.getInstance().getLanguage();

	/**
	 * languageMenu is assigned only in createLanguageButton, and only when more than one flag
	 * region exists; iconRow holds the footer icons.
	 */
	private Table languageMenu, iconRow;

	/**
	 * Uses one drawable for the up, down and checked images, so the button looks the same in every
	 * state.
	 */
	private ImageButtonStyle createStyle(AtlasRegion region) {
		ImageButtonStyle buttonStyle = new ImageButtonStyle();
		TextureRegionDrawable onlyDrawable = new TextureRegionDrawable(region);
		buttonStyle.imageChecked = onlyDrawable;
		buttonStyle.imageDown = onlyDrawable;
		buttonStyle.imageUp = onlyDrawable;

		return buttonStyle;
	}

	/**
	 * Returns a style for the flag region whose name equals the current language code, or for the
	 * first region if none matches, so the region array must not be empty.
	 */
	private ImageButtonStyle createLanguageStyle() {
		String currentLanguage = language.getCode();
		Array<AtlasRegion> regions = AssetRegistry.getBonusRegions();
		for (final AtlasRegion region : regions) {
			if (region.name.equals(currentLanguage))
				return createStyle(region);
		}
		return createStyle(regions.get(0));
	}

	/**
	 * Both image drawables draw a check mark over the level image when the isLocked condition
	 * holds, so the overlay shows whether or not the button is pressed.
	 */
	private ImageButtonStyle createButtonStyle(final String levelName, final TextureRegion bgTexture, final TextureRegion fgTexture, float height) {

		// copy textures
		TextureRegion copyBgTexture = new TextureRegion(bgTexture);
		TextureRegion copyFgTexture = new TextureRegion(fgTexture);

		// create button style
		ImageButtonStyle style = new ImageButtonStyle();
		// Both states share buttonBackground, so pressing a level button does not change its
		// background.
		style.up = style.down = buttonBackground;

		// create 'up' image style
		style.imageUp = new TextureRegionDrawable(copyBgTexture) {

			// The check mark is a tenth of the screen width and is centred on the drawn image. For
			// example, at width 1080 the size is 108 and the offset is 54. The width is divided as
			// an integer before the cast, so at width 1085 the size is still 108.
			private void drawOverlay(Batch batch, float x, float y, float width, float height) {
				if (isLocked(levelName)) {
					Texture check = AssetRegistry.getCheckTexture();
					final float size = (float) (Gdx.graphics.getWidth() / 10);
					final float offset = size / 2;
					batch.draw(new TextureRegion(check), x - offset + width / 2, y - offset + height / 2, size, size);
				}
			}

			@Override
			public void draw(Batch batch, float x, float y, float width, float height) {
				// The base image is drawn first so the check mark lands on top of it.
				super.draw(batch, x, y, width, height);
				drawOverlay(batch, x, y, width, height);
			}
		};

		// create 'down' image style
		style.imageDown = new TextureRegionDrawable(copyFgTexture) {

			// Repeats the up drawable's overlay so a locked level keeps its check mark while
			// pressed.
			private void drawOverlay(Batch batch, float x, float y, float width, float height) {
				// This is the same condition as isLocked.
				if (App.getInstance().getLockedCategory().equals(levelName) && !App.getInstance().isPurchased() && !App.getInstance().isTrialActive()) {
					Texture check = AssetRegistry.getCheckTexture();
					final float size = (float)(Gdx.graphics.getWidth() / 10);
					final float offset = size / 2;
					batch.draw(new TextureRegion(check), x - offset + width / 2, y - offset + height / 2, size, size);
				}
			}

			@Override
			public void draw(Batch batch, float x, float y, float width, float height) {
				super.draw(batch, x, y, width, height);
				drawOverlay(batch, x, y, width, height);
			}
		};

		// scale image height
		float imageHeight = height * 0.6f;

		// scale image width image
		float imageWidth = style.imageUp.getMinWidth() * imageHeight / style.imageUp.getMinHeight();
		// The image is 60% of the cell height, and its width keeps the region's aspect ratio. For
		// example, a height of 400 gives 240, and a 300x200 region then gets a width of
		// 300*240/200 = 360.
		style.imageUp.setMinHeight(imageHeight);
		style.imageUp.setMinWidth(imageWidth);

		// The width is recomputed from the down drawable's own minimum size, so up and down
		// regions with different proportions each keep their own ratio.
		imageWidth = style.imageDown.getMinWidth() * imageHeight / style.imageDown.getMinHeight();
		style.imageDown.setMinHeight(imageHeight);
		style.imageDown.setMinWidth(imageWidth);

		return style;
	}

	/**
	 * Returns a button showing the current flag. With more than one flag region it also builds a
	 * vertical menu of flag buttons and adds it to the stage, hidden; the returned button toggles
	 * that menu.
	 */
	private ImageButton createLanguageButton() {
		final ImageButton button = new ImageButton(createLanguageStyle());

		// create language menu if needed
		final Array<AtlasRegion> regions = AssetRegistry.getBonusRegions();
		// With one region or fewer, the button gets no listener and no menu is built.
		if (regions.size > 1) {
			languageMenu = new Table();
			for (final AtlasRegion region : regions) {
				ImageButtonStyle style = createStyle(region);
				Actor flagButton = new ImageButton(style);
				// Each flag is a twelfth of the screen height wide, with a 1.47 width-to-height
				// ratio. For example, height 1920 gives a flag of 160 by about 108.8.
				float width = (float) Gdx.graphics.getHeight() / 12;
				float height = width / 1.47f;
				languageMenu.add(flagButton).size(width, height).padTop(3).row();
				flagButton.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						if (event.getType() == InputEvent.Type.touchUp) {
							// Changes the shared language code first, so the rebuilt layout and
							// the regenerated title font use the new language.
							language.setCode(region.name);
							rebuildLayout();
						}
					}
				});
			}

			button.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (event.getType() == InputEvent.Type.touchUp) {
						// A second tap on the flag button hides the open menu.
						if (languageMenu.isVisible())
							languageMenu.setVisible(false);
						else {
							// The menu is placed relative to the button, offset right by half its
							// preferred width and down by half its preferred height.
							float xPos = button.getX() + languageMenu.getPrefWidth() / 2;
							float yPos = button.getY() - languageMenu.getPrefHeight() / 2;
							languageMenu.setPosition(xPos, yPos);
							languageMenu.setVisible(true);
						}
					}
				}
			});

			// The menu starts hidden and sits on the stage rather than in mainTable, so it floats
			// over the layout.
			languageMenu.setVisible(false);
			stage.addActor(languageMenu);
		}
		return button;
	}

	/**
	 * A level counts as locked only when it is the App's locked category, nothing has been
	 * purchased and no trial is active.
	 */
	private boolean isLocked(String levelName) {
		return App.getInstance().getLockedCategory().equals(levelName) && !App.getInstance().isPurchased() && !App.getInstance().isTrialActive();
	}

	/**
	 * Disposes the previous title font before replacing it, so a rebuild does not keep the old
	 * glyph textures. Only the language's character set is generated, and the generator is
	 * disposed once the font exists.
	 */
	private void loadTitleFont() {

		// dispose old font
		if (titleFont != null) {
			titleFont.dispose();
			titleFont = null;
		}

		// create the font
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(language.getFontPath()));
		FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// Glyphs are rasterised at a twelfth of the screen width, then drawn at half scale. For
		// example, width 1080 gives 90-pixel glyphs that draw at an effective 45.
		parameter.size = Gdx.graphics.getWidth() / 12;
		parameter.characters = language.getCharacters();
		titleFont = generator.generateFont(parameter);
		titleFont.getData().setScale(0.5f);
		generator.dispose();
	}

	/**
	 * Works like loadTitleFont, except that it first re-reads the language from App and leaves the
	 * font at full scale.
	 */
	private void loadSmallFont() {

		// dispose old font
		if (smallFont != null) {
			smallFont.dispose();
			smallFont = null;
		}

		// create the font
		language = App.getInstance().getLanguage();
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(language.getFontPath()));
		FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = Gdx.graphics.getWidth() / 12;
		parameter.characters = language.getCharacters();
		smallFont = generator.generateFont(parameter);
		generator.dispose();
	}

	private ImageButton createLevelButton(int height, final AtlasRegion region, final String levelName) {
		// The same region serves as both the up and the down image; only the check overlay depends
		// on levelName.
		ImageButton levelButton = new ImageButton(createButtonStyle(levelName, region, region, height));
		levelButton.setColor(Color.WHITE);

		// add listener
		levelButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					// Both spellings of each special entry are accepted. Every other name opens
					// the locked dialog if isLocked holds, otherwise a PictureScreen for that
					// name.
					if (levelName.equals("Galery") || levelName.equals("Gallery")) {
						App.setScreen(new GalleryScreen(game, "gallery"));
					} else if (levelName.equals("BlankPage") || levelName.equals("Blank Page"))
						App.setScreen(new DrawingScreen(App.getInstance().getDrawing().path(), game, "", null));
					else if (isLocked(levelName)) {
						showLockedDialog();
					} else {
						App.setScreen(new PictureScreen(game, levelName));
					}
				}
			}
		});

		return levelButton;
	}

	public MainScreen(Game game) {
		// Builds the menu without the rate prompt.
		this(game, false);
	}

	public MainScreen(Game game, boolean rate) {

		// The game reference must be set before layout, because level button listeners capture it.
		this.game = game;

		// create stage and set it as input processor
		stage = new Stage(new ScreenViewport());
		mainTable = new Table();
		mainTable.setBackground(new TextureRegionDrawable(new TextureRegion(AssetRegistry.getBackgroundTexture())));
		stage.addActor(mainTable);

		iconRow = new Table();
		gridTable = new Table();
		// The font must exist before layoutTables, since addHeader and createLabelStyles read
		// titleFont.
		loadTitleFont();
		layoutTables();

		// Asks the platform to deliver the back key to the app instead of handling it itself.
		Gdx.input.setCatchBackKey(true);

		Gdx.input.setInputProcessor(stage);

		if (rate)
			RateMeDialog.showRateDialogIfNeeded(titleFont, stage);
	}

	/**
	 * Grid labels use the title font with the App's text color; the header title builds its own
	 * red style instead.
	 */
	private Label.LabelStyle createLabelStyles() {
		final Label.LabelStyle style = new Label.LabelStyle();
		style.font = titleFont;
		style.fontColor = App.getInstance().getTextColor();
		return style;
	}

	/**
	 * The order matters: the tables are emptied before they are refilled, and the font is
	 * regenerated before new labels read it.
	 */
	private void rebuildLayout() {
		clearTables();
		loadTitleFont();
		layoutTables();
	}

	/**
	 * Adds a four-column row: the flag button, the title spanning two columns, and the sound
	 * toggle.
	 */
	private void addHeader() {
		Label title = new Label(language.getHeaderText(), new Label.LabelStyle(titleFont, Color.RED));
		title.setWrap(true);
		title.setAlignment(Align.top, Align.top);
		// Squashes only the vertical scale of the already half-scaled title font.
		title.setFontScaleY(0.75f);
		// Validates the wrapped label once so its layout is computed before it is placed in the
		// table.
		title.validate();

		// The icon height is a twelfth of the screen height; the flag keeps the same 1.47 ratio as
		// the menu flags.
		final float iconHeight = (float) Gdx.graphics.getHeight() / 12;
		final float flagHeight = iconHeight / 1.47f;

		// add language button top left
		ImageButton langButton = createLanguageButton();
		mainTable.add(langButton).padLeft(iconHeight / 4).size(iconHeight, flagHeight).left();
		langButton.layout();

		// add title in the center
		mainTable.add(title).colspan(2).expandX().fill();

		// add switch top right
		mainTable.add(createSoundToggle()).padRight(iconHeight / 4).fill(0.8f, 0.8f).height(iconHeight).right();
		// Ends the header row so the scroll pane starts on a new row.
		mainTable.row();
	}

	private void addFooter() {
		addSpacer();
		addIconRow();
	}

	/**
	 * Fills gridTable before wrapping it, so the scroll pane gets its full content at once.
	 */
	void addScrollPane() {

		// add grid table to scroll pane
		addLevelGrid();

		// create the scroll pane style, using the footer texture
		Image footer = new Image(AssetRegistry.getFooterTexture());
		ScrollPaneStyle scrollPaneStyle = new ScrollPaneStyle();
		// The footer texture is used as the vertical scroll knob.
		scrollPaneStyle.vScrollKnob = footer.getDrawable();

		// create the scroll pane
		ScrollPane scrollPane = new ScrollPane(gridTable, scrollPaneStyle);
		// Scrollbars stay visible beside the content, with the vertical bar on the right;
		// horizontal scrolling is disabled.
		scrollPane.setFadeScrollBars(false);
		scrollPane.setScrollbarsOnTop(false);
		scrollPane.setScrollBarPositions(false, true);
		scrollPane.setScrollingDisabled(true, false);

		// add the scroll pane to the main table
		mainTable.add(scrollPane).colspan(4).expand().row();
	}

	/**
	 * Builds rows in pairs: a row of up to cols labels, then a row with their buttons. There are
	 * three columns when more than four picture regions exist, otherwise two.
	 */
	private void addLevelGrid() {

		// set height
		int gridItemHeight = Gdx.graphics.getHeight() / 5;
		int gridItemWidth = Gdx.graphics.getWidth() / 4;

		int cols = AssetRegistry.getPictureRegions().size > 4 ? 3 : 2;

		// add level entries
		int i = 1;
		// Holds the buttons of the current label row until that row is complete.
		List<ImageButton> rowItems = new ArrayList<ImageButton>();
		// The last label cell added; calling row on it ends the current table row.
		Cell<Label> cellForLabel = null;
		// Horizontal spacing of a fifteenth of the screen width, for example 72 at width 1080.
		int pad = Gdx.graphics.getWidth() / 15;

		Label.LabelStyle labelStyle = createLabelStyles();
		for (AtlasRegion region : AssetRegistry.getPictureRegions()) {
			// create level reference
			final String levelName = region.name;

			String title = language.translate(region.name);
			Label iconLabel = new Label(title, labelStyle);
			iconLabel.setWrap(true);
			iconLabel.setAlignment(Align.center, Align.center);
			// The label row gets half the horizontal spacing above it and full spacing on each
			// side.
			cellForLabel = gridTable.add(iconLabel).height(iconLabel.getHeight()).center()
							.space(pad / 2, pad, 0, pad);

			rowItems.add(createLevelButton(gridItemHeight, region, levelName));
			// With cols = 3, labels 1 to 3 are added, then a row with their three buttons, and the
			// counter starts over.
			if (i == cols) {
				// row of labels is full: add the matching buttons below it
				cellForLabel.row();
				for (ImageButton button : rowItems) {
					gridTable.add(button).top().width(gridItemWidth).height(gridItemHeight).space(0, pad, 0, pad);
				}
				cellForLabel.row();
				rowItems.clear();
				i = 1;
			} else
				i++;
		}

		// Adds the buttons left in rowItems under a final label row that holds fewer than cols
		// labels.
		if (i > 0) {
			cellForLabel.row();
			for (ImageButton button : rowItems) {
				gridTable.add(button).top().width(gridItemWidth).height(gridItemHeight).space(0, pad, 0, pad);
			}
			cellForLabel.row();
			rowItems.clear();
		}

		gridTable.padLeft(30).padRight(30);
	}

	/**
	 * Adds an empty full-width row a sixteenth of the screen height tall, for example 120 at
	 * height 1920.
	 */
	private float addSpacer() {
		final float height = Gdx.graphics.getHeight() / 16f;
		mainTable.add().height(height).colspan(4).row();
		return height;
	}

	/**
	 * Scales the image to an eleventh of the screen height and keeps its aspect ratio, padded by
	 * an eighth of its width. For example, a 200x100 image on a 1100-high screen becomes 200x100
	 * with a padding of 25.
	 */
	private TextureImage addIcon(TextureImage image) {
		final float height = Gdx.graphics.getHeight() / 11f;
		final float width = (image.getWidth() / image.getHeight()) * height;
		image.setHeight(height);
		image.setWidth(width);
		iconRow.add(image).height(height).width(width).left().pad(width / 8);
		return image;
	}

	/**
	 * The left side depends on the unlocked state: either the share icon followed by a promo
	 * banner or one empty cell, or three empty cells. An expanding spacer then pushes the optional
	 * restore icon to the right edge.
	 */
	private void addIconRow() {

		// add the share icon if unlocked
		if (App.getInstance().isUnlocked()) {
			shareButton = addIcon(new TextureImage(AssetRegistry.getShareTexture()));

			shareButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (event.getType() == Type.touchUp) {
						// The game only starts after the countdown overlay finishes, not on the
						// tap itself.
						CountdownOverlay.CountdownCallback callback = new CountdownOverlay.CountdownCallback() {
							@Override
							public void onCountdownFinished() {
								App.getInstance().startGame();
							}
						};
						stage.addActor(new CountdownOverlay(stage, titleFont, callback));
					}
				}
			});

			// The promo banner is offered only off iOS and only before a purchase.
			if ((Gdx.app.getType() != Application.ApplicationType.iOS)
							&& !App.getInstance().isPurchased()) {
				// create the icon
				Texture promoBanner = App.getInstance().getPromoBanner();
				if (promoBanner != null) {
					final Actor icon = new TextureImage(promoBanner);
					// The banner has a 3:2 shape at an eighth of the screen height. For example,
					// height 1920 gives 240 by 360, padded by 30.
					float height = Gdx.graphics.getHeight() / 8f;
					float width = height / 2 * 3;
					icon.setHeight(height);
					icon.setWidth(width);
					icon.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							if (event.getType() == Type.touchUp) {
								App.getInstance().openBanner();
							}
						}
					});
					iconRow.add(icon).height(height).width(width).pad(width / 12);
				}
			} else
				iconRow.add();
		} else {
			// add empty cells
			iconRow.add();
			iconRow.add();
			iconRow.add();
		}

		// spacer
		iconRow.add().expandX();

		// add the restore icon if available
		if (App.getInstance().isShareAvailable()	&& App.getInstance().isRestoreAvailable()) {
			// Shown only when the App reports both sharing and restore as available.
			restoreButton = addIcon(new TextureImage(AssetRegistry.getRestoreTexture()));

			// add click listener
			restoreButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (event.getType() == Type.touchUp) {
						CountdownOverlay.CountdownCallback callback = new CountdownOverlay.CountdownCallback() {
							@Override
							public void onCountdownFinished() {
								// As with sharing, the purchase call waits for the countdown to
								// finish.
								App.getInstance().purchase();
							}
						};
						stage.addActor(new CountdownOverlay(stage, titleFont, callback));
					}
				}
			});
		}

		// The icon row spans all four columns of mainTable and stretches to its width.
		mainTable.add(iconRow).left().colspan(4).fillX();
	}

	/**
	 * The checked state shows the coin texture and means sound is off; the unchecked state shows
	 * the star.
	 */
	private ImageButton createSoundToggle() {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();

		TextureRegionDrawable button = new TextureRegionDrawable(new TextureRegion(AssetRegistry.getCoinTexture()));
		style.imageDown = style.imageChecked = button;

		button = new TextureRegionDrawable(new TextureRegion(AssetRegistry.getStarTexture()));
		style.imageUp = button;

		final ImageButton soundToggle = new ImageButton(style);

		// Starts checked when sound is currently disabled.
		soundToggle.setChecked(!SoundManager.isEnabled());
		soundToggle.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					// ImageButton toggles its checked state in its own listener, which is
					// registered first, so this handler reads the new state.
					SoundManager.setAudioEnabled(!soundToggle.isChecked());
				}
			}
		});

		return soundToggle;
	}

	private final Game game;

	/**
	 * The countdown plays first; its callback then builds a two-option dialog from two text
	 * banners and adds it to the stage.
	 */
	private void showLockedDialog() {
		CountdownOverlay.CountdownCallback callback = new CountdownOverlay.CountdownCallback() {
			@Override
			public void onCountdownFinished() {

				// The small font is loaded on each call, and loadSmallFont disposes the previous
				// one.
				loadSmallFont();

				// create banners
				String locked = language.translate("Locked");
				// Each banner is 90% of the screen width and an eighth of its height tall.
				TextBanner textBanner1 = new TextBanner(smallFont, locked,
								Gdx.graphics.getWidth() * 0.9f, Gdx.graphics.getHeight() / 8);
				textBanner1.layout();

				String text = language.translate("Buy");
				TextBanner textBanner2 = new TextBanner(smallFont, text,
								Gdx.graphics.getWidth() * 0.9f, Gdx.graphics.getHeight() / 8);

				// create dialog
				OptionDialog dialog = new OptionDialog(false, new TextBanner[] {textBanner1, textBanner2});
				dialog.setPosition(dialog.getX(), dialog.getY());
				dialog.setOptionListener(new OptionDialog.OptionListener() {

					@Override
					public void onOptionSelected(int index) {
						// Option index 1 starts a purchase; index 2 marks the app unlocked and
						// saves progress.
						if (index == 1) {
							App.getInstance().purchase();
						} else if (index == 2) {
							App.getInstance().markUnlocked();
							App.getInstance().saveProgress();
						}
					}
				});
				stage.addActor(dialog);
			}
		};
		new CountdownOverlay(stage, titleFont, callback);
	}


	/**
	 * Empties all tables before a rebuild so the layout methods can append rows to them again.
	 */
	private void clearTables() {
		mainTable.clear();
		gridTable.clear();
		iconRow.clear();
		languageMenu.clear();
	}

	private void layoutTables() {
		// The main table fills the stage and anchors its rows to the top.
		mainTable.setFillParent(true);
		mainTable.top();

		// build main layout
		addHeader();
		addScrollPane();
		addFooter();
	}

	@Override
	public void show() {
		// Notifies the App each time this screen becomes the active one.
		App.getInstance().onMainShown();
	}

	@Override
	public void resize(int width, int height) {
		// The viewport is resized only in portrait, with the camera re-centred.
		if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth())
			stage.getViewport().update(width, height, true);
	}

	@Override
	public void render(float delta) {
		this.renderStage(delta);
	}

	@Override
	public void dispose() {
		this.disposeResources();
	}

	@Override
	public String toString() {
		return "MainScreen";
	}

	public void disposeResources() {
		// The title font field is nulled after disposal; smallFont is disposed only if the locked
		// dialog ever created it.
		titleFont.dispose();
		titleFont = null;
		if (smallFont != null) smallFont.dispose();
		stage.dispose();
	}

	public void renderStage(float delta) {
		// Nothing is cleared, updated or drawn while the window is wider than it is tall.
		if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
			// clear background
			Gdx.gl.glClearColor(0.16471f, 0.76078f, 0.78431f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			// draw scene
			stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
			stage.draw();
		}
	}
}
