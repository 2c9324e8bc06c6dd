/*
 * Builds a fixed palette on construction. computeWaveColors samples three sine waves, one each for
 * red, green and blue, and stores one opaque Color per sample in colors, replacing any earlier
 * contents.
 */
package app.editor;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorWave {

   public List<Color> colors = new ArrayList<Color>();

   public ColorWave() {
      double freq2 = 0.2D;
      double freq3 = 0.3D;
      double phase1 = 1.0D;
      double phase2 = 2.0D;
      double phase3 = 3.0D;
      this.computeWaveColors(0.1D, freq2, freq3, phase1, phase2, phase3, 0.5D, 0.5D, 64);
   }

   // Builds a rainbow of colors from three phase-shifted sine waves, one per channel.
   void computeWaveColors(double freq1, double freq2, double freq3, double phase1, double phase2, double phase3, double center, double width, int len) {
      double offset = center;
      double scale = width;
      this.colors.clear();

      Color color;
      double p1;
      double p3;
      // With len 64 the samples are i = 1, 4, ..., 61, giving 21 colors.
      for(int i = 1; i < len; i += 3) {
         double p2 = freq2 * (double)i + phase2;
         p1 = freq1 * (double)i;
         double sin1 = Math.sin(p1 + phase1);
         double sin2 = Math.sin(p2);
         p3 = (double)i * freq3 + phase3;
         double sin3 = Math.sin(p3);
         color = new Color();
         // Each channel is sin times 0.5 plus 0.5 with the constructor's values, so it stays
         // within 0 to 1. For example, at i = 1 red is sin(1.1)·0.5 + 0.5 ≈ 0.946.
         float rTmp = (float)(sin1 * scale + offset);
         float gTmp = (float)(sin2 * scale + offset);
        float bTmp = (float)(sin3 * scale + offset);
        color.set(rTmp, gTmp, bTmp, 1.0F);
         this.colors.add(color);
      }

   }
}
