/*
 * Plays a playlist of background tracks one after another, wrapping back to the first. playNext
 * disposes the current track, advances the index kept in SoundManager and loads the next file.
 * Each loaded track starts at volume 0.3 and calls playNext when it completes, so playback chains
 * on by itself. The constructor plays nothing until playNext is called.
 */
package app.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

import java.util.List;

public class MusicPlayer {

   private Music player;
   private List<String> playlist;

   public MusicPlayer(List<String> list) {
      playlist = list;
   }

   private void loadTrack(String filename) {
      // A null, empty or missing file is skipped silently, leaving player null. Nothing plays and
      // no completion listener is set, so the chain to the next track ends here.
      if (filename != null && !filename.isEmpty()) {
         FileHandle fileHandle = SoundFiles.resolveFile(filename);
         if (fileHandle.exists()) {
            try {
               // A failed creation is retried once; if the retry also fails, player stays null and
               // only a log line records it.
               player = Gdx.audio.newMusic(fileHandle);
            } catch (Exception e) {
               try {
                  Gdx.app.log("Sound Load Error", "Failed to load sounds, trying again!");
                  player = Gdx.audio.newMusic(fileHandle);
               } catch (Exception retryError) {
                  Gdx.app.log("Sound Load Error", "Failed to load sounds (second time), Sorry no sound this time :(");
               }
            }

            if (player != null) {
               player.play();
               player.setVolume(0.3F);
               player.setOnCompletionListener(new Music.OnCompletionListener() {
                  @Override
                  public void onCompletion(Music music) {
                     MusicPlayer.this.playNext();
                  }
               });
            }
         }
      }

   }

   public void pause() {
      if(player != null) {
         player.pause();
      }
   }

   public void play() {
      if(player != null) {
         player.play();
      }
   }

   public void playNext() {
      if(player != null) {
         player.stop();
         player.dispose();
         player = null;
      }

      if(playlist != null && !playlist.isEmpty()) {
         int index = SoundManager.getLastBackgroundIndex();
         // Wraps around, e.g. with 3 tracks index 2 becomes 0 and index 1 becomes 2. A stored
         // index above the last track also resets to 0.
         if(index >= playlist.size() - 1) {
            index = 0;
         } else {
            ++index;
         }

         SoundManager.setLastBackgroundIndex(index);
         loadTrack(playlist.get(index));
      }
   }

   public void stop() {
      if(player != null) {
         player.stop();
         player.dispose();
      }

   }
}
