/*
 * Builds and runs the drawing screen's scene2d stage. It has a toolbar row of tool buttons, the
 * paint canvas, a bottom row with an undo button beside one swappable scroll pane (colors,
 * stickers, gifts or letters), and an optional footer strip. Tool listeners set up the single
 * PaintCanvas (pen sizes, eraser, flood fill, sticker, gift, letter) and choose which pane fills
 * the bottom row; currentPane records the pane on display. All sizes come from cellSize, a twelfth
 * of the screen height. rebuildTable tears down the old stage through cleanup and lays everything
 * out again, and resize calls it whenever cellSize changes. The host calls act each frame and
 * dispose at the end.
 */
package app.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.screen.App;
import app.screen.DrawingScreen;
import app.paint.PaintCanvas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToolPanel  {

	/**
	 * Replaced by every rebuildTable and added to, or removed from, the input multiplexer.
	 */
	Stage stage;
	private final Skin skin;
	private Table mainTable;
	private Table toolTable;
	private Table colorTable;
	
	// tools
	ImageButton clearAllButton;
	ImageButton homeButton;
	Button undoBtn;
	private Cell undoCell; 
	ImageButton saveButton;
	ImageButton pencilButton;
	ImageButton brushButton;
	ImageButton penButton;
	ImageButton eraserButton;
	ImageButton floodFillButton;
	ImageButton letterButton;
	ImageButton stickerButton;
	ImageButton giftButton;
	GiftTable giftTable;
	/**
	 * Last drawing tool picked (pencil, pen, brush or flood fill); the eraser never sets it, so
	 * triggerSelectedToolClicks can return to it.
	 */
	ImageButton selectedToolButton;
	int brushSize;
	
	/**
	 * The screen height is split into this many rows, and one row is cellSize.
	 */
	final private int ROWS = 12;
	final private int DEFAULT_SPAN = 1;
	/**
	 * Pixels taken off the screen width before it is shared out among the tool buttons.
	 */
	final private int TOOLBAR_MARGIN = 9;

	public final PaintCanvas canvas;
	
	// colors
	List<ColorButton> colorButtons = new ArrayList<ColorButton>();
	
	/**
	 * These 24 colors become the first color buttons, ahead of the colorWave colors.
	 */
	Color[] colors = new Color[]{Color.WHITE, Color.BLACK, Color.BLUE,
			Color.GREEN, Color.RED,
			Color.YELLOW, Color.ORANGE,
				Color.PINK, Color.MAGENTA,
				Color.GRAY, Color.DARK_GRAY,
					Color.CYAN,
					new Color(0.443137f, 0.443137f, 0.776471f, 1f),
					new Color(0.254902f, 0.411765f, 0.882353f, 1f),
					new Color(0f, 0f, 0.501961f, 1f),
					new Color(0.133333f, 0.545098f, 0.133333f, 1f),
					new Color(0f, 0.392157f, 0f, 1f),
					new Color(0.823529f, 0.411765f, 0.117647f, 1f),
					new Color(0.647059f, 0.164706f, 0.164706f, 1f),
					new Color(0.6f, 0.196078f, 0.8f, 1f),
					new Color(0.780392f, 0.0823529f, 0.521569f, 1f),
					new Color(0.545098f, 0f, 0.545098f, 1f),
					new Color(0.392157f, 0.584314f, 0.929412f, 1f),
					new Color(0.690196f, 0.188235f, 0.376471f, 1f)
	};
	
	/**
	 * Names are handed out by position across colors and then colorWave colors; any button past
	 * the 45th entry gets no name.
	 */
	String[] colorNames = new String[] {
			"White", "Black", "Blue", "BrightGreen", "Red", "Yellow", "Orange", "Pink", "Purple", "Grey",
				"DarkGrey", "AquaMarine", "DarkBlue", "Blue", "NavyBlue", "Green", "DarkGreen", "Brown", "Crimson",
				"Violet", "Magenta", "Violet", "Blue", "Purple", "Yellow", "Honey", "Orange", "Red", "Purple", "Purple",
				"Purple", "BrownishGreen", "Green", "Green", "Green", "Blue", "Blue", "Blue", "DarkBlue", "Brown",
				"Brown", "Grey", "Blue", "Blue", "BrightGreen"
	};
	
	final int BRUSH_6=6;
	final int BRUSH_15=15;
	final int BRUSH_30=30;
	
	final float scaleX = 1.0f;
	final float scaleY = 1.0f;
		
	/**
	 * Index 4 is Color.RED, the fifth button, selected by selectDefaultColor.
	 */
	final int defaultColorIndex = 4;
	
	final DrawingScreen host;

	ColorWave colorWave = new ColorWave();

	/**
	 * Handed to the canvas whenever a pen or flood fill tool is chosen.
	 */
	Color currentColor;
	private Table letterTable = null;
	/**
	 * Set to the first sticker only while null, so the choice survives rebuilds.
	 */
	private TextureRegion brush = null;
	private LetterButton selectedLetter = null;

	private Table stickerTable = null;

	ScrollPane paneColors = null;
	ScrollPane paneGifts = null;
	ScrollPane paneLetters = null;
	ScrollPane paneStickers = null;
	
	Texture footerTx = null;
	Texture toolbarTexture = null;
	Texture colorTexture = null;
	Texture colorBackTexture;
	/**
	 * The pane in the bottom row's switchable cell; null until the first show call after each
	 * rebuild.
	 */
	ScrollPane currentPane = null;

	// height of one panel row
	private int cellSize;
	// height of the colored strip at the bottom of the screen
	int footerHeight;
	// height of the tool bar row
	private int toolbarHeight;

	/**
	 * Rows are a twelfth of the screen height: at 1200 px cellSize is 100, and with a 20 px footer
	 * the toolbar row (toolbarHeight) is 80. undoBtn and colorBackTexture must exist before
	 * rebuildTable, which puts undoBtn in the layout and builds every color style from
	 * colorBackTexture.
	 */
	public ToolPanel(final DrawingScreen host,String drawingPath, Texture drawingTx) {
		this.host = host;
		currentColor = new Color();

		cellSize = Gdx.graphics.getHeight() / ROWS;
		footerHeight = App.getInstance().getFooterHeight();
		toolbarHeight = cellSize - footerHeight;
		
		this.skin = new Skin();
		this.skin.addRegions(AssetRegistry.getAtlas());
		// The canvas is created once; every rebuild adds the same instance to the new table.
		canvas = new PaintCanvas(drawingPath, drawingTx);
		buildUndoButton();
		loadColorBackTexture();
		rebuildTable();
	}

	/**
	 * The Repeat wrap lets a sprite wider than the icon texture tile it across the screen.
	 */
	private void buildTable() {
		toolbarTexture = AssetRegistry.getIconTexture();
        toolbarTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        Sprite toolSprite = new Sprite(toolbarTexture, 0, 0, Gdx.graphics.getWidth(), toolbarHeight); 
        SpriteDrawable toolDrawable = new SpriteDrawable(toolSprite);
       	
        toolTable.setBackground(toolDrawable);
        
        // Added straight to the stage before mainTable, so this full row at footer height is drawn
        // behind the bottom panel row.
        Sprite backSprite = new Sprite(toolbarTexture, 0, 0, Gdx.graphics.getWidth(), cellSize); 
        SpriteDrawable backDrawable = new SpriteDrawable(backSprite);
        Image backImage = new Image(backDrawable);
        backImage.setPosition(0, footerHeight);
        stage.addActor(backImage);
        
	}
	
	/**
	 * selectColorButton enlarges the default button after the earlier checks are cleared; the
	 * canvas then gets red.
	 */
	private void selectDefaultColor() {
		resetColorSelection();
		selectColorButton(colorButtons.get(defaultColorIndex));
        currentColor = colors[defaultColorIndex];
        canvas.setColor(currentColor);
        colorButtons.get(defaultColorIndex).setChecked(true);
        colorButtons.get(defaultColorIndex).validate();
        Gdx.graphics.requestRendering();
	}

	
	/**
	 * Every tool listener reacts only to touch-up events.
	 */
	private void addListeners() {

		homeButton.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					SoundManager.playClickSound();
					canvas.setColor(currentColor);
					host.openMenu();
				}
			}
		});

		clearAllButton.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					SoundManager.playSelectSound();
					canvas.resetCanvas();
					clearAllButton.setChecked(false);
				}
			}
		});

		saveButton.addListener(new SnapshotClickListener(this));

		floodFillButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					SoundManager.playClickSound();
					// Shows the color pane first, then switches the canvas to flood fill with
					// currentColor.
					showColorPanel();
					activateFloodfillTool();
				}
			}
		});
		
		pencilButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					SoundManager.playClickSound();
					uncheckTools();
					canvas.setPen(BRUSH_6, currentColor);
					showColorPanel();
					brushSize = BRUSH_6;
					Gdx.graphics.requestRendering();
					pencilButton.setChecked(true);
					setSelectedTool(pencilButton);
				}
			}
		});

		penButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					SoundManager.playClickSound();
					uncheckTools();
					canvas.setPen(BRUSH_15, currentColor);
					showColorPanel();
					brushSize = BRUSH_15;
					penButton.setChecked(true);
					Gdx.graphics.requestRendering();
					setSelectedTool(penButton);
				}
			}
		});
		
		brushButton.addListener(new ClickListener() {
			
			private void selectBrush() {
				SoundManager.playClickSound();
				showColorPanel();
				uncheckTools();
				canvas.setPen(BRUSH_30, currentColor);
				brushButton.setChecked(true);		
				brushSize = BRUSH_30;
				setSelectedTool(brushButton);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					selectBrush();
				}
			}
		});

		eraserButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					SoundManager.playClickSound();
					uncheckTools();
					// Leaves selectedToolButton and the visible pane alone, so the last drawing
					// tool and its colors stay ready to restore.
					canvas.setEraserSize(BRUSH_30);
					eraserButton.setChecked(true);
				}
			}
		});
		
		stickerButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					SoundManager.playClickSound();
					uncheckTools();
					
					stickerButton.setChecked(true);		
					// Passes the remembered sticker, which stays null if there were no sticker
					// regions.
					canvas.setSticker(brush);
					showBrushPanel();
				}
			}
		});
		
		giftButton.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getType() == InputEvent.Type.touchUp) {
					SoundManager.playClickSound();
					uncheckTools();
					
					giftButton.setChecked(true);	
					canvas.setGift(giftTable.getSelected());
					showGiftPanel();
				}
			}
		});
		
		// letterButton only exists when the content model has letters.
		if (hasLetterTools()) {
			letterButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (event.getType() == InputEvent.Type.touchUp) {
						SoundManager.playClickSound();
						uncheckTools();
						letterButton.setChecked(true);		
						canvas.setLetter(selectedLetter);
						showLetterPanel();
					}
				}
			});
		}
	}

	/**
	 * Leaves letterTable and paneLetters null when there are no sorted regions. Only regions whose
	 * index is 1 get a button. The first one becomes selected only while nothing is selected, so a
	 * rebuild keeps the earlier choice.
	 */
	private void buildLetterPanel() {
		Array<TextureAtlas.AtlasRegion> letters = AssetRegistry.getSortedRegions();
		if (letters == null)
			return;
		letterTable = new Table();
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		paneLetters = new ScrollPane(letterTable, style);
		paneLetters.setOverscroll(false, false);
		for (TextureAtlas.AtlasRegion r : letters) {
			if (r.index == 1) {
				LetterButton bt = new LetterButton(r, r, r.name, cellSize, this);
				if (selectedLetter == null) {
					selectedLetter = bt;
					bt.setChecked(true);
				}
				letterTable.add(bt).top().width(cellSize).fillY();
			}
		}
		letterTable.setHeight(cellSize);
	}

	/**
	 * A 1x1 pixmap in the footer color becomes a texture stretched over the whole strip. The
	 * pixmap can be freed once the texture is created, and footerTx is freed in cleanup.
	 */
	private void buildFooter() {
		Image img;
		if (footerHeight > 0) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
			pixmap.setColor(App.getInstance().getFooterColor());
			pixmap.fill();
			footerTx = new Texture(pixmap);
			img = new Image(footerTx);
			pixmap.dispose();
			mainTable.add(img).colspan(2).fill().height(footerHeight).expandX();
		}
	}

	/**
	 * The stage only receives input if the current processor is an InputMultiplexer.
	 */
	private void addInputProcessor() {
		InputProcessor proc = Gdx.input.getInputProcessor();
		if (proc != null) {
			if (proc instanceof InputMultiplexer) {
				InputMultiplexer multiplex = (InputMultiplexer) proc;
				multiplex.addProcessor(stage);
			}
		}
	}

	/**
	 * Every button uses the prompt texture for its image and is laid out at 75% height, unchecked;
	 * the fixed colors come first, then the colorWave colors.
	 */
	private void buildColors() {
		colorTexture = AssetRegistry.getPromptTexture();	
		int ix = 0;
		for (int i = 0; i < colors.length; i++) {
			ColorButton btn = new ColorButton(host, this, createColorStyle(colorTexture, colorTexture));
			btn.setColor(colors[i]);
			colorButtons.add(btn);
			btn.setChecked(false);
			if (ix < colorNames.length) {
				btn.setColorName(colorNames[ix]);
				++ix;
			}
			Cell cell = colorTable.add(btn).bottom();
			btn.setCell(layoutCell(cell,	colorButtons.size(), colorTexture, 0.75f, 0.75f, btn));
		}
		for (int i = 0; i < colorWave.colors.size(); i++) {
			ColorButton btn = new ColorButton(host, this, createColorStyle(colorTexture, colorTexture));
			btn.setColor(colorWave.colors.get(i));
			if (ix < colorNames.length) {
				btn.setColorName(colorNames[ix]);
				++ix;
			}
			colorButtons.add(btn);
			btn.setChecked(false);
			Cell cell = colorTable.add(btn).bottom();
			btn.setCell(layoutCell(cell,	colorButtons.size(), colorTexture, 0.75f, 0.75f, btn));
		}
	}

	private void buildToolsTable() {
		// The button count divides the toolbar width; the build order is the left-to-right order.
		int numButtons = hasLetterTools() ?	11 : 10;
		buildHomeButton(numButtons);
		buildClearAllButton(numButtons);
		buildSaveButton(numButtons);
		buildFloodFillButton(numButtons);
		buildPencilButton(numButtons);
		buildPenButton(numButtons);
		buildBrushButton(numButtons);
		buildEraserButton(numButtons);
		buildStickerButton(numButtons);
		buildGiftButton(numButtons);
		if (hasLetterTools()) {
			buildLetterButton(numButtons);
		}
		mainTable.add(toolTable).colspan(2).height(toolbarHeight).expandX();
	}

	/**
	 * Order matters: cleanup needs the old stage and currentPane, and the rows are toolbar,
	 * canvas, color pane with undo, and footer.
	 */
	private void rebuildTable() {
		if (stage != null) {
			cleanup();
		}
		stage = new Stage(new ScreenViewport());
		addInputProcessor();
		
		// Reset so the show calls add a new cell to the new table instead of looking up the old
		// pane in it.
		currentPane = null;
		// 
		// MAIN TABLE
		//
		mainTable = new Table();
		toolTable = new Table();
		colorTable = new Table();
		
		// eliminate the replaced color buttons
		colorButtons.clear(); 

		mainTable.setFillParent(true);

		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		paneColors = new ScrollPane(colorTable, style);
		paneColors.setOverscroll(false, false);

		buildBrushPanel();
		
		giftTable = new GiftTable(cellSize, cellSize, this);
		paneGifts = new ScrollPane(giftTable.getTable(),	style);
		paneGifts.setOverscroll(false, false);

		buildLetterPanel();
		
		buildTable();
		buildToolsTable();
		
		mainTable.row();
		mainTable.add(canvas).colspan(2).top().fill().expand();
		mainTable.row();
		buildColors();
		// The undo cell is added before the color pane, so it sits to the left of the pane.
		undoCell = mainTable.add(undoBtn).size((int)(cellSize*0.8)).padRight(5);  			
		showColorPanel();
		addListeners();

		mainTable.row();
		buildFooter();
		mainTable.row();
		stage.addActor(mainTable);
	}

	private boolean hasLetterTools() {
		return App.getInstance().getContentModel().getLetters() != null;
	}

	private void activateFloodfillTool() {
		canvas.setFloodColor(currentColor);
		uncheckTools();
		floodFillButton.setChecked(true);
		setSelectedTool(floodFillButton);
	}

	/**
	 * Must remove the stage from the multiplexer before nulling it. It clears the contents of the
	 * pane tables not on display and disposes of the footer texture and the gift table.
	 */
	public void cleanup() {
		removeInputProcessor();
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
		if (footerTx != null)
			footerTx.dispose();
		if (currentPane != paneStickers)
			stickerTable.clear();
		if (currentPane != paneGifts)
			giftTable.getTable().clear();
		if (currentPane != paneColors)
			colorTable.clear();
		giftTable.dispose();
	}

	private void removeInputProcessor() {
		InputProcessor proc = Gdx.input.getInputProcessor();
		if (proc != null) {
			if (proc instanceof InputMultiplexer) {
				InputMultiplexer multiplex = (InputMultiplexer) proc;
				multiplex.removeProcessor(stage);
			}
		}
	}

	private void buildClearAllButton(int size) {
		
		// Each tool uses the region name for its up image and the Selected region for its pressed
		// and checked images.
		clearAllButton = new ImageButton(createToolStyle("transparent", "clear", "clearSelected"));
		addToolButton(clearAllButton, size, true);
	}

	private void buildHomeButton(int size) {
		homeButton = new ImageButton(createToolStyle("transparent", "home", "homeSelected"));
		Cell cell = addToolButton(homeButton, size, true);
		cell.left();
	}

	private void buildSaveButton(int size) {
		saveButton = new ImageButton(createToolStyle("transparent", "save", "saveSelected"));
		addToolButton(saveButton, size, true);
	}

	private void buildPencilButton(int size) {
		pencilButton = new ImageButton(createToolStyle("customTop", "pencil", "pencilSelected"));
		addToolButton(pencilButton, size, true);
	}
	
	private void buildPenButton(int size) {
		penButton = new ImageButton(createToolStyle("customTop", "pen", "penSelected"));
		addToolButton(penButton, size, true);
	}

	private void buildBrushButton(int size) {
		brushButton = new ImageButton(createToolStyle("customTop", "brush", "brushSelected"));
		addToolButton(brushButton, size, true);
	}
	
	private void buildEraserButton(int size) {
		eraserButton = new ImageButton(createToolStyle("customTop", "eraser","eraserSelected"));
		addToolButton(eraserButton, size, false);
	}

	private void buildFloodFillButton(int size) {
		floodFillButton = new ImageButton(createToolStyle("customTop", "flood", "floodSelected"));
		addToolButton(floodFillButton, size, true);
	}

	private void buildLetterButton(int size) {
		letterButton = new ImageButton(createToolStyle("customTop", "letters", "lettersSelected"));
		addToolButton(letterButton, size, false).right();
	}
	
	private void buildStickerButton(int size) {
		stickerButton = new ImageButton(createToolStyle("customTop", "stickers", "stickersSelected"));
		addToolButton(stickerButton, size, false).right();
	}
	
	private void buildGiftButton(int size) {
		giftButton = new ImageButton(createToolStyle("customTop", "gift", "giftSelected"));
		addToolButton(giftButton, size, false).right();
	}
	
	/**
	 * A new cellSize rebuilds everything. Going from 1200 to 1188 px high gives 99 instead of 100
	 * and forces a rebuild; going to 1205 keeps 100 and only updates the viewport. After a rebuild
	 * resetUi returns to red and flood fill.
	 */
	public void resize(int w, int h) {
		if (stage != null) {
			int cellSizeOld = cellSize;
			cellSize = h / ROWS;
			toolbarHeight = cellSize - footerHeight;

		    stage.getViewport().update(w, h, true);
			if (cellSizeOld != cellSize) {
				canvas.setSize(0, 0);
				rebuildTable();
				resetUi();
			}
		      Gdx.graphics.requestRendering();
		}
	}

	public void selectGift(PictureButton gift) {
		giftTable.setSelected(gift);
	}

	/**
	 * The undo button collapses to size 0 while any pane other than the color pane is shown.
	 */
	void showGiftPanel() {
		if (currentPane == paneGifts)
			return;
		undoCell.size(0);
		
		if (currentPane != null) {
			// Later swaps reuse the first pane's cell, which keeps that cell's alignment and
			// expand settings.
			mainTable.getCell(currentPane).setActor(paneGifts).height(cellSize);
		} else 
			mainTable.add(paneGifts).height(cellSize).left();
		currentPane = paneGifts;
	}
	void showLetterPanel() {
		if (currentPane == paneLetters)
			return;
		undoCell.size(0);
		if (currentPane != null) {
			mainTable.getCell(currentPane).setActor(paneLetters).height(cellSize);
		} else 
			mainTable.add(paneLetters).height(cellSize).left();
		currentPane = paneLetters;
	}
	
	void showColorPanel() {
		if (currentPane == paneColors)
			return;

		if (currentPane != null) {
			mainTable.getCell(currentPane).setActor(paneColors).height(cellSize);
			// Restores the undo button to 80% of a row, 80 px at cellSize 100.
			undoCell.size((int)(cellSize*0.8));
		} else
			mainTable.add(paneColors).height(cellSize).bottom().left().expandX();

		currentPane = paneColors;
	}
	
	void showBrushPanel() {
		if (currentPane == paneStickers)
			return;
		undoCell.size(0);
		if (currentPane != null) {
			mainTable.getCell(currentPane).setActor(paneStickers).height(cellSize);
		} else 
			mainTable.add(paneStickers).height(cellSize).left();
		currentPane = paneStickers;
	}

	/**
	 * Unchecks every tool button; letterButton is skipped when it was never built.
	 */
	public void uncheckTools() {
		clearAllButton.setChecked(false);
		homeButton.setChecked(false);
		saveButton.setChecked(false);
		pencilButton.setChecked(false);
		penButton.setChecked(false);
		brushButton.setChecked(false);
		eraserButton.setChecked(false);
		floodFillButton.setChecked(false);
		stickerButton.setChecked(false);
		giftButton.setChecked(false);
		if (hasLetterTools()) {
			letterButton.setChecked(false);
		}
	}

	public void setGift(PictureButton gift) {
		canvas.setGift(gift);
	}

	/**
	 * Ends with flood fill active in red, whatever the user had picked before.
	 */
	public void resetUi() {
		resetColorSelection();
		uncheckTools();
		selectDefaultColor();
		activateFloodfillTool();
	}

	public void setSelectedTool(ImageButton button) {
		selectedToolButton = button;
	}

	public void selectLetter(LetterButton letter) {
		selectedLetter = letter;
		canvas.setLetter(selectedLetter);
	}

	/**
	 * Scales the up and down images to 95% of a row while keeping their aspect ratio. A 64x48
	 * region at cellSize 100 becomes 95 high and about 126.7 wide.
	 */
	ImageButton.ImageButtonStyle createToolStyle(String type, String region, String regionDn) {
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.imageChecked = skin.getDrawable(regionDn);
		imageButtonStyle.imageUp = skin.getDrawable(region);
		imageButtonStyle.imageDown = skin.getDrawable(regionDn);
		float floatTargetHeight = cellSize * 0.95f;
		float currentWidth = imageButtonStyle.imageUp.getMinWidth()	* floatTargetHeight / imageButtonStyle.imageUp.getMinHeight();
		imageButtonStyle.imageUp.setMinHeight(floatTargetHeight);
		imageButtonStyle.imageUp.setMinWidth(currentWidth);
		currentWidth = imageButtonStyle.imageDown.getMinWidth() * floatTargetHeight / imageButtonStyle.imageDown.getMinHeight();
		imageButtonStyle.imageDown.setMinHeight(floatTargetHeight);
		imageButtonStyle.imageDown.setMinWidth(currentWidth);
		return imageButtonStyle;
	}

	/**
	 * Lays the button out with colorBackTexture's aspect at full row height, against 75% for
	 * unchecked buttons, so the selected color stands taller.
	 */
	public void selectColorButton(ColorButton colorButton) {
		colorButton.invalidate();
		Cell cell = colorButton.getCell();
		cell = 	layoutCell(cell, colorButtons.size(), colorBackTexture, 1.0f, 0.75f, colorButton);
		colorButton.setCell(cell);
		mainTable.invalidate();
	}

	/**
	 * Only checked buttons are laid out again, back to 75% height.
	 */
	public void resetColorSelection() {
		colorTable.invalidate();
		int l = colorButtons.size();
		for (int i = 0; i < l; i++) {
			if (colorButtons.get(i).isChecked()) {
				colorButtons.get(i).setChecked(false);
				Cell cell = colorButtons.get(i).getCell();
				cell = layoutCell(cell, colorButtons.size(), colorBackTexture, 0.75f, 0.75f, colorButtons.get(i));
				colorButtons.get(i).setCell(cell);
			}
		}
		mainTable.invalidate();
	}

	public void setCurrentColor(Color color) {
		currentColor = color;
		canvas.setColor(color);
	}

	/**
	 * Every child of the gift table is cast to ImageButton.
	 */
	public void clearGiftChecks() {
		Iterator<Actor> gifts = giftTable.getChildren().iterator();
		while (gifts.hasNext()) {
			ImageButton gift = (ImageButton) gifts.next();
			if (gift.isChecked()) {
				gift.setChecked(false);
			}
		}
	}

	/**
	 * Requires the letter panel to exist, since letterTable is null when there are no letter regions.
	 * Every child is cast to LetterButton.
	 */
	public void clearLetterChecks() {
		Iterator<Actor> letters = letterTable.getChildren().iterator();
		while (letters.hasNext()) {
			LetterButton letter = (LetterButton) letters.next();
			if (letter.isChecked()) {
				letter.setChecked(false);
			}
		}
	}

	/**
	 * Every child of the sticker table is cast to ImageButton.
	 */
	public void clearBrushChecks() {
		Iterator<Actor> brushes = stickerTable.getChildren().iterator();
		while (brushes.hasNext()) {
			ImageButton brushButton = (ImageButton) brushes.next();
			if (brushButton.isChecked()) {
				brushButton.setChecked(false);
			}
		}
	}
	
	public void setBrush(TextureRegion region) {
		brush = region;
		canvas.setSticker(brush);
	}
	
	/**
	 * Creates a new table and pane on each call; the first sticker is checked and remembered only
	 * while brush is null.
	 */
	public void buildBrushPanel() {
		stickerTable = new Table();
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		paneStickers = new ScrollPane(stickerTable, style);
		paneStickers.setOverscroll(false, false);
		Array<TextureAtlas.AtlasRegion> stickers = AssetRegistry.getStickerRegions(); 

		for (TextureAtlas.AtlasRegion r : stickers) {
			BrushButton bt = new BrushButton(r, r, cellSize, this);
			if (brush == null) {
				brush = bt.getRegion();
				bt.setChecked(true);
			}
			bt.setColor(Color.WHITE);
			stickerTable.add(bt).top().width(cellSize).fillY();
		}
		
		stickerTable.setHeight(cellSize);
	}
	
	public void clearCanvas() {
		canvas.refresh();
	}
	
	/**
	 * The undo button is enabled only while the canvas reports a filled count above zero, and a
	 * change listener on the canvas keeps it up to date. It starts disabled, and unlike the tool
	 * buttons its click listener does not check for touch-up.
	 */
	void buildUndoButton() {
		
		 Texture texture = AssetRegistry.getFooterTexture();
		 TextureRegionDrawable upDrawable = new TextureRegionDrawable( new TextureRegion( texture ));
		 Button.ButtonStyle style = new Button.ButtonStyle(upDrawable, upDrawable, null);

		 texture = AssetRegistry.getHeaderTexture();
		 style.disabled = new TextureRegionDrawable( new TextureRegion( texture ));
		 undoBtn = new Button(style);
		 undoBtn.addListener(new ClickListener() {
			
			 @Override
			 public void clicked(InputEvent event, float x, float y) {
					canvas.undo();
					SoundManager.playClickSound();
				}
			});

		undoBtn.setDisabled(true);
		canvas.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				int sz = canvas.getFilledCount();
				if (sz > 0 && undoBtn.isDisabled())
					undoBtn.setDisabled(false);
				else if (sz == 0 && !undoBtn.isDisabled())
					undoBtn.setDisabled(true);
			}
				});
	}
	
	/**
	 * The skin and canvas belong to this panel and are freed only here, not in cleanup.
	 */
	public void dispose() {
		cleanup();
		canvas.dispose();
		skin.dispose();
	}

	public void act() {
		if (stage != null) {
			// Clamping delta to 1/30 s means a 0.5 s stall advances the animations by only about
			// 0.033 s.
			stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
			stage.draw();
		}
	}

	/**
	 * Only while the eraser is checked, this replays the sticker button's click listeners with a
	 * made-up touch-up, switching back to the sticker tool.
	 */
	public void triggerStickerClicks() {
		if (eraserButton.isChecked()) {
			Iterator<EventListener> listeners = stickerButton.getListeners().iterator();
			while (listeners.hasNext()) {
				EventListener listener = listeners.next();
				if (listener instanceof ClickListener) {
					ClickListener c = (ClickListener) listener;
					InputEvent event = new InputEvent();
					event.setType(InputEvent.Type.touchUp);
					c.clicked(event, stickerButton.getX(), stickerButton.getY());
				}
			}
		}
	}

	/**
	 * Requires selectedToolButton, which the pencil, pen and brush listeners and
	 * activateFloodfillTool set; it replays that button's click listeners while the eraser is
	 * checked.
	 */
	public void triggerSelectedToolClicks() {
		if (eraserButton.isChecked()) {
			Iterator<EventListener> listeners = selectedToolButton.getListeners().iterator();
			while (listeners.hasNext()) {
				EventListener listener = listeners.next();
				if (listener instanceof ClickListener) {
					ClickListener c = (ClickListener) listener;
					InputEvent event = new InputEvent();
					event.setType(InputEvent.Type.touchUp);
					c.clicked(event, selectedToolButton.getX(), selectedToolButton.getY());
				}
			}
		}
	}

    /**
     * Width follows the texture's aspect at w times the row height, truncated to whole pixels. A
     * 60x80 texture at cellSize 100 and w 0.75 gives 56 wide and 8 px spacing. The button and its
     * images get the cell's minimum size.
     */
    Cell layoutCell(Cell cell, int FEED_SIZE, Texture texture, float h, float w, ColorButton colorButton) {
	    float width = (int)(texture.getWidth() * (cellSize * w / texture.getHeight()));
		cell.bottom().height(cellSize*h).width(width);
		cell.space((int)(0.15f*width));
		colorButton.setSize(cell.getMinWidth(), cell.getMinHeight());
	    colorButton.getStyle().imageUp.setMinWidth(cell.getMinWidth());
	    colorButton.getStyle().imageUp.setMinHeight(cell.getMinHeight());
	    colorButton.getStyle().imageDown.setMinWidth(cell.getMinWidth());
	    colorButton.getStyle().imageDown.setMinHeight(cell.getMinHeight());

	    return cell;
    }
    
    /**
     * At 1080 px wide with 11 buttons, each gets (1080-9)/11 = 97 px; with padRight it gets 96 px
     * plus 1 px spacing.
     */
    Cell addToolButton(ImageButton button, int size, boolean padRight) {
		int width = (Gdx.graphics.getWidth() - TOOLBAR_MARGIN) / size;
		if (padRight)
			--width;
        Cell cell = toolTable.add(button).top().height(toolbarHeight).width(width);
		if (padRight)
			cell.space(1);
		return cell;
	}

	/**
	 * The up, down and checked backgrounds all use colorBackTexture, so it must be loaded before
	 * any color style is made.
	 */
	ImageButton.ImageButtonStyle createColorStyle(Texture btnTx, Texture colorTx) {
		TextureRegion upRegion = new TextureRegion(btnTx);
		TextureRegion downRegion = new TextureRegion(colorTx);
		TextureRegion checkedRegion = new TextureRegion(colorBackTexture);
		
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.down = new TextureRegionDrawable(checkedRegion); 
		imageButtonStyle.checked = new TextureRegionDrawable(checkedRegion); 
		imageButtonStyle.up = new TextureRegionDrawable(checkedRegion);
		imageButtonStyle.imageUp = new TextureRegionDrawable(upRegion);
		imageButtonStyle.imageDown = new TextureRegionDrawable(downRegion);
		return imageButtonStyle;
	}

	/**
	 * SnapshotClickListener uses this to skip the panel rows when capturing.
	 */
	public int getCellSize() {
		return cellSize;
	}
	
	void loadColorBackTexture() {
		colorBackTexture = AssetRegistry.getNoticeTexture();
	}

}
