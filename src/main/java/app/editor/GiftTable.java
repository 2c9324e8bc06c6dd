/*
 * Lays out the gift buttons from the app's gift factory in one Table row, each cell top-aligned at
 * the given width and height. The first button is remembered as the initial selection, and
 * setSelected replaces it later. The gift atlas is loaded in the constructor and freed only by
 * dispose.
 */
package app.editor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Iterator;

import app.screen.App;

public class GiftTable implements Disposable {

   int cellHeight;
   int cellWidth;
   Table table;
   PictureButton selected;
   ToolPanel selector;
   TextureAtlas giftAtlas;

   public GiftTable(int cellWidth, int cellHeight, ToolPanel selector) {
      giftAtlas = new TextureAtlas("animations/gifts.pack");
      this.selector = selector;
      this.selected = null;
      this.table = new Table();
      this.cellWidth = cellWidth;
      this.cellHeight = cellHeight;
      Iterable<PictureButton> gifts = App.getInstance().getGiftFactory().createGifts(this.selector, this.cellWidth, this.cellHeight);
      Iterator<PictureButton> iterator = gifts.iterator();

      while(iterator.hasNext()) {
         PictureButton gift = iterator.next();
         // The first gift becomes the default selection, and an empty factory result leaves
         // selected null.
         if(this.selected == null) {
            this.selected = gift;
         }

         this.table.add(gift).top().width(this.cellWidth).height(this.cellHeight);
      }

   }

   @Override
   public void dispose() {
      giftAtlas.dispose();
   }

   public SnapshotArray getChildren() {
      return this.table.getChildren();
   }

   public PictureButton getSelected() {
      return this.selected;
   }

   public Table getTable() {
      return this.table;
   }

   public void setSelected(PictureButton selected) {
      this.selected = selected;
   }
}
