/*
 * Reads the pixels of a held frame buffer back into a new Pixmap, which the caller owns and must
 * dispose. When no buffer is set, it returns a 0x0 RGBA8888 pixmap.
 */
package app.editor;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;

public class FrameBufferCapture {

    FrameBuffer buffer;
    public FrameBufferCapture(FrameBuffer buffer){
        this.buffer = buffer;

    }

    public Pixmap capture(){

        if(buffer != null){
            // The buffer is bound while the pixels are read, so the read covers that buffer rather
            // than the screen. It is unbound again before the pixmap is returned.
            buffer.begin();
            Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0,0, buffer.getWidth(), buffer.getHeight());
            buffer.end();
            return pixmap;
        }
        return new Pixmap(0, 0, Pixmap.Format.RGBA8888);
    }

    public void setBuffer(FrameBuffer buffer){
        this.buffer = buffer;
    }


}
