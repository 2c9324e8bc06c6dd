/*
 * Builds internal FileHandles under the pictures folder: a sound and an atlas file per name, and
 * big images under category/Big. For example, getSoundFile("cat") resolves pictures/cat/sound.mp3
 * on iOS and pictures/cat/sound.ogg elsewhere.
 */
package app.editor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public abstract class SoundFiles {
   public static FileHandle getSoundFile(String fileName) {
      return Gdx.app.getType() == Application.ApplicationType.iOS?resolveFile("pictures").child(fileName).child("sound.mp3"):resolveFile("pictures").child(fileName).child("sound.ogg");
   }

   public static FileHandle getAtlasFile(String fileName) {
      return resolveFile("pictures").child(fileName).child("atlas.pack");
   }

   public static FileHandle resolveFile(String path) {
      return Gdx.files.internal(path);
   }

   public static FileHandle getBigPictureFile(String categoryName, String fileName) {
      // For example, ("animals", "dog") gives pictures/animals/Big/dog.png.
      return resolveFile("pictures").child(categoryName).child("Big").child(fileName + ".png");
   }
}
