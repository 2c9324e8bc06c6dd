/*
 * Keeps an undo history of a drawing buffer as a ring of three same-sized snapshot frame buffers.
 * resize must run first, because it creates the drawing buffer it returns and all three snapshot
 * buffers. pushFrame copies the drawing buffer into the next ring slot, and popFrame copies the
 * slot at the cursor back into the drawing buffer, then steps the cursor back. pause wipes the
 * history and blocks both push and pop until resume is called.
 */
package app.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

public class CanvasHistory implements Disposable {

    private boolean paused = false;
    FrameBuffer currentBuffer;
    FrameBuffer[] historyBuffers = new FrameBuffer[3];
    boolean[] filled = new boolean[3];

    /**
     * The cursor is the ring slot holding the newest snapshot; -1 means nothing has been pushed
     * yet. The cursor wraps 2 to 0, so a fourth push overwrites the oldest snapshot and at most
     * three undo steps exist.
     */
    int cursor = -1;
    private final SpriteBatch batch = new SpriteBatch();
    private final OrthographicCamera camera = new OrthographicCamera();

    private void disposeBuffers(){
        if(currentBuffer != null){
            currentBuffer.dispose();
            currentBuffer = null;
        }

        for(int i = 0; i < historyBuffers.length; i++){
            if(historyBuffers[i] != null){
                historyBuffers[i].dispose();
                historyBuffers[i] = null;
            }
        }
    }

    /**
     * Counts the slots that still hold a snapshot, which is how many undo steps popFrame can still
     * take.
     */
    public int countFilled(){
        int count = 0;
        for(boolean b : filled){
            if(b){
                count++;
            }
        }
        return count;
    }

    public FrameBuffer resize(int width, int height){

        // The old buffers are disposed before new ones are made at the new size, so any earlier
        // snapshot content is lost.
        disposeBuffers();

        currentBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        for(int i=0; i < 3; i++){
            historyBuffers[i] = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        }

        // The camera matches the buffer size, so the batch draws in pixel coordinates and the copy
        // fills the whole target buffer.
        camera.setToOrtho(false, width, height);

        return currentBuffer;
    }

    public void pushFrame(){

        if(paused){
            return;
        }

        if(cursor == 2){
            cursor = 0;
        }
        else{
            cursor++;
        }
        if(cursor >= 3){
            return;
        }
        FrameBuffer currentFrame = historyBuffers[cursor];
        currentFrame.begin();
        // The target is cleared to opaque white first, so transparent areas of the source come out
        // white in the snapshot.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        TextureRegion screenshot = new TextureRegion(currentBuffer.getColorBufferTexture());
        // The region is flipped vertically so that the copy lands the right way up in the target
        // buffer.
        screenshot.flip(false, true);
        batch.draw(screenshot, 0, 0, currentBuffer.getWidth(), currentBuffer.getHeight());

        batch.end();
        currentFrame.end();
        filled[cursor] = true;
    }

    public void popFrame(){

        if(paused){
            return;
        }

        // Undo happens only when the cursor slot holds a snapshot. For example, after pushes into
        // slots 0, 1 and 2, a pop restores slot 2, marks it empty and moves the cursor to 1.
        if(cursor > -1 && filled[cursor]) {

            FrameBuffer currentFrame = historyBuffers[cursor];

            currentBuffer.begin();
            Gdx.gl.glClearColor(1, 1, 1, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            batch.setProjectionMatrix(camera.combined);
            batch.begin();

            TextureRegion screenshot = new TextureRegion(currentFrame.getColorBufferTexture());
            screenshot.flip(false, true);
            batch.draw(screenshot, 0, 0, currentBuffer.getWidth(), currentBuffer.getHeight());


            batch.end();
            currentBuffer.end();
            filled[cursor] = false;

            // Stepping back wraps from 0 to 2, matching the forward wrap in pushFrame.
            if(cursor == 0){
                cursor = 2;
            }
            else {
                cursor--;
            }
        }
    }

    @Override
    public void dispose(){

        disposeBuffers();
        // Any draw still in progress is ended before the batch is disposed.
        if(batch.isDrawing()){
            batch.end();
        }
        batch.dispose();
    }

    public void clearAll() {

        for(FrameBuffer historyBuffer : historyBuffers){
            if (historyBuffer != null) {

                historyBuffer.begin();
                Gdx.gl.glClearColor(1, 1, 1, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                historyBuffer.end();
            }
        }

        // Reset all frames to be invalid
        for(int i=0; i < filled.length; i++){
            filled[i] = false;
        }
        // After a reset the cursor sits at 0, so the next push writes into slot 1.
        cursor = 0;

    }

    public void pause(){
        paused = true;
        // Pausing also discards the whole history, so nothing taken before the pause can be undone
        // afterwards.
        clearAll();
    }

    public void resume(){
        paused = false;
    }

    public OrthographicCamera getCamera(){
        return camera;
    }
}
