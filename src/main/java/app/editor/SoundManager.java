/*
 * Static audio controller for short sounds, one background music track and a music playlist. The
 * enabled flag and the last background index are kept in the "Sound" preferences, so class
 * initialisation needs the application and the App instance to exist. Every play, loop, pause,
 * resume and stop of sounds and background music checks the enabled flag. Turning audio off stops
 * and releases the background music and stops the playlist. Turning it on again restarts the
 * playlist, but the background music plays only after loadMusic is called again, because the music
 * was set to null.
 */
package app.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import app.screen.App;

import java.util.List;

public abstract class SoundManager
{
    static Music backgroundMusic;
    static MusicPlayer playlist;
    /**
     * Read once when the class is first used; the enabled flag defaults to true when nothing is
     * stored.
     */
    private static Preferences prefs = Gdx.app.getPreferences("Sound");
    static boolean audioEnabled = prefs.getBoolean("audioEnabled", true);

    /**
     * The sequence list is read once, and index marks the entry that playNextSound plays next.
     */
    static List<String> sounds = App.getInstance().getAssetPaths().sequenceSoundPaths();
    static int index = 0;

    public static void setLastBackgroundIndex(int soundIndex){
        prefs.putInteger("lastBackgroundSoundIndex", soundIndex);
        // The value is flushed right away, so it is saved even if the app stops soon after.
        prefs.flush();
    }

    public static int getLastBackgroundIndex(){
        return prefs.getInteger("lastBackgroundSoundIndex", 0);
    }

    public static boolean isEnabled(){
        return audioEnabled;
    }

    /**
     * Returns 0 when audio is disabled, because no sound instance was started.
     */
    public static long loopSound(String path){
        long soundId = 0;
        if(audioEnabled){
            soundId = AssetRegistry.getSound(path).loop();
        }
        return soundId;
    }

    public static void pauseSound(String path){
        if(audioEnabled){
            AssetRegistry.getSound(path).pause();
        }
    }

    public static void playPopSound(){
        playSound(App.getInstance().getAssetPaths().popSoundPath());
    }

    public static void playStartSound(){
        playSound(App.getInstance().getAssetPaths().startSoundPath());
    }

    public static void playTapSound(){
        playSound(App.getInstance().getAssetPaths().tapSoundPath());
    }

    public static void playBackSound(){
        playSound(App.getInstance().getAssetPaths().backSoundPath());
    }

    public static void playClickSound(){
        playSound(App.getInstance().getAssetPaths().clickSoundPath());
    }

    public static void playSelectSound(){
        playSound(App.getInstance().getAssetPaths().selectSoundPath());
    }

    public static void playNextSound(){

        // The index wraps before each play, so with three sequence sounds the order is 0, 1, 2, 0,
        // 1 and so on.
        if(index >= sounds.size()){
            index = 0;
        }
        playSound(sounds.get(index));

        index++;
    }

    public static void playSound(String path){
        if(audioEnabled) {
            AssetRegistry.getSound(path).play();
        }
    }

    public static void resumePlaylist(){
        if(audioEnabled && playlist != null){
            playlist.play();
        }
    }

    public static void resumeSound(String path){
        if(audioEnabled) {
            AssetRegistry.getSound(path).resume();
        }
    }

    public static void setAudioEnabled(boolean enabled){
        // Music is stopped while the flag is still true, because stopMusic only stops when audio is
        // enabled.
        if(!enabled){
            stopMusic();
            stopPlaylist();
        }

        audioEnabled = enabled;

        if(audioEnabled){
            loopMusic();
            startPlaylist();
        }
        prefs.putBoolean("audioEnabled", audioEnabled);
        prefs.flush();
    }

    public static void setSoundLooping(long id, boolean looping, String path){
        if(audioEnabled) {
            AssetRegistry.getSound(path).setLooping(id, looping);
        }
    }

    public static void loadMusic(String path){

        if(backgroundMusic != null){
            backgroundMusic.dispose();
        }

        // Music is created only if the file exists. A failed creation is retried once, and a
        // second failure is only logged.
        FileHandle sound = SoundFiles.getSoundFile(path);
        if(sound.exists()) {
            try {
                backgroundMusic = Gdx.audio.newMusic(sound);
            } catch (Exception e) {
                try {
                    Gdx.app.log("Sound Load Error", "Failed to load sounds, trying again!");
                    backgroundMusic = Gdx.audio.newMusic(sound);
                } catch (Exception e1) {
                    Gdx.app.log("Sound Load Error", "Failed to load sounds (second time), Sorry no sound this time :(");
                }
            }
        }
    }

    public static void playMusic(){
        if(backgroundMusic != null)
        {
            if(audioEnabled) {
                backgroundMusic.play();
            }
        }
    }

    public static void loopMusic(){
        // Looping music keeps playing until stopMusic or setAudioEnabled(false) is called.
        if(backgroundMusic != null){
            if(audioEnabled) {
                backgroundMusic.setLooping(true);
                backgroundMusic.play();
            }
        }
    }

    public static void stopSound(String path){
        if(audioEnabled) {
            AssetRegistry.getSound(path).stop();
        }
    }

    public static void pausePlaylist(){
        if(playlist != null){
            playlist.pause();
        }
    }

    public static void stopPlaylist(){
        if(playlist != null){
            playlist.stop();
        }
    }

    public static void startPlaylist(){

        List<String> musicPlaylist = App.getInstance().getAssetPaths().getPlaylist();

        // The player is created on the first start with audio enabled and reused after that, so
        // later calls use the list read at that time. Each call moves the player on to its next
        // track.
        if(audioEnabled && musicPlaylist != null && !musicPlaylist.isEmpty()) {
            if (playlist == null) {
                playlist = new MusicPlayer(musicPlaylist);
            }
            playlist.playNext();
        }

    }

    public static void disposeMusic(){
        if(backgroundMusic != null)
        {
            backgroundMusic.dispose();
        }
    }

    /**
     * The music is stopped only while audio is enabled, but it is always disposed and set to null,
     * so loadMusic must run before music can play again.
     */
    public static void stopMusic(){

        if(backgroundMusic != null)
        {
            if(audioEnabled) {
                backgroundMusic.stop();
            }
            backgroundMusic.dispose();
        }
        backgroundMusic = null;

    }
}
