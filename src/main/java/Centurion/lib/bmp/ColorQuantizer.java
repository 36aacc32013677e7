package Centurion.lib.bmp;

import java.util.Random;

//QUANTIZER CLASS===================================================================================================//
//==================================================================================================================//

public final class ColorQuantizer
{
  //==================================================================================================================//
  //CONSTANTS
  //==================================================================================================================//

  //==================================================================================================================//
  //PUBLIC METHODS
  //==================================================================================================================//

  //quantize a full color pixel array down to a smaller color pixel array, and copy over the palette
  public static final int[] quantize(int[] pixels, int bitDepth, byte[] qPixels, int[] palette)
  {
    //declare local variables
    int bits = bitDepth;
    // colors are first cut to 4 bits per channel, giving 4096 possible buckets; the most frequent
    // palCount become the palette and the rest map to the nearest by squared distance. Returns
    // {bits needed, transparent index or -1}.
    int palCount = 1 << bits;
    int r=-1, g=-1, b=-1;
    int[] shades = new int[4096];
    int[] index = new int[4096];
    int[] shadeR = new int[palCount];
    int[] shadeG = new int[palCount];
    int[] shadeB = new int[palCount];
    int[] result = new int[2];
    int num = 1;
    int nearest = 0;
    int tAlpha = -1;

    //build the shade array, by extracting the colors to be quantized
    for(int i = 0; i < pixels.length; i++)
    {
      // a pixel with alpha below 128 has its top bit clear, so as an int it is never negative and
      // tAlpha >= 0 reliably means one was found.
      if(((pixels[i] >>> 24) < 128) && (tAlpha < 0))
        tAlpha = pixels[i];
      r = (pixels[i] & 0x00F00000) >>> 20;
      g = (pixels[i] & 0x0000F000) >>> 12;
      b = (pixels[i] & 0x000000F0) >>> 4;
      // the key is blue, green, red nibbles, e.g. 0xFF336699 gives r=3, g=6, b=9 and key 0x963.
      shades[(b << 8) | (g << 4) | r] += 1;
    }

    //count the number of unique colors, and record the colors in an index
    num = 0;
    for(int i = 0; i < shades.length; i++)
    {
      if(shades[i] != 0)
      {
        // compacting in place works because num never exceeds i.
        shades[num] = shades[i];
        index[num++] = i;
      }
    }

    //sort the colors from the most frequent to least frequent
    for(int gap = num >>> 1; gap > 0; gap >>>= 1)
    {
      for(int i = gap; i < num; i++)
      {
        int tShd = shades[i];
        int tNdx = index[i];
        int j = i;
        for(j = i; (j >= gap) && (tShd >= shades[j-gap]); j -= gap)
        {
          shades[j] = shades[j-gap];
          index[j] = index[j-gap];
        }
        shades[j] = tShd;
        index[j] = tNdx;
      }
    }

    //create the shade and index arrays - map the leftover colors to the most similar palette entry
    int[] newIndex = new int[(palCount < num) ? num : palCount];
    // if fewer than palCount colors exist, the extra entries read unwritten index slots (0) and
    // become opaque black.
    for(int i = 0; i < palCount; i++)
    {
      // each nibble becomes the top of its byte, e.g. 9 becomes 0x90 and 0xF becomes 0xF0.
      shadeB[i] = (index[i] & 0x00000F00) >>> 4;
      shadeG[i] = (index[i] & 0x000000F0);
      shadeR[i] = (index[i] & 0x0000000F) << 4;
      palette[i] = (0xFF000000) | (shadeR[i] << 16) | (shadeG[i] << 8) | (shadeB[i]);
      newIndex[i] = i;
    }

    //check if transparency is used
    if(tAlpha >= 0)
      palCount--;

    if(num > palCount)
    {
      for(int i = palCount; i < num; i++)
      {
        nearest = 0;
        b = (index[i] & 0x00000F00) >>> 4;
        g = (index[i] & 0x000000F0);
        r = (index[i] & 0x0000000F) << 4;
        int minDist = (r - shadeR[0]) * (r - shadeR[0]) +
                      (g - shadeG[0]) * (g - shadeG[0]) +
                      (b - shadeB[0]) * (b - shadeB[0]);
        for(int j = 1; j < palCount; j++)
        {
          int tDist = (r - shadeR[j]) * (r - shadeR[j]) +
                      (g - shadeG[j]) * (g - shadeG[j]) +
                      (b - shadeB[j]) * (b - shadeB[j]);
          if(tDist < minDist)
          {
            minDist = tDist;
            nearest = j;
          }
        }
        newIndex[i] = nearest;
      }
    }

    //build the hashtable
    for(int i = 0; i < num; i++)
      shades[index[i]] = i;

    //make room in the palette for a transparent index (if needed)
    if(tAlpha >= 0)
      num++;

    //calculate the bits per pixel
    int d = 1;
    while(true)
    {
      if((1 << d) < num)
        d++;
      else
        break;
    }

    //decide which entry will be the transparent index, and set it accordingly
    int tIndex = -1;
    if(tAlpha >= 0)
    {
      if(d > bits)
        tIndex = palCount;
      else
        tIndex = (1 << d) - 1;
      palette[tIndex] = tAlpha;
    }

    //build the quantized pixels
    for(int i = 0; i < pixels.length; i++)
    {
      // rebuilds the same key as above: red at bits 0-3, green 4-7, blue 8-11.
      qPixels[i] = (byte)newIndex[shades[((pixels[i] & 0x00F00000) >>> 20) |
                                         ((pixels[i] & 0x0000F000) >>> 8)  |
                                         ((pixels[i] & 0x000000F0) << 4)]];
      // tIndex is -1 only when no pixel takes this branch.
      if((pixels[i] >>> 24) < 128)
        qPixels[i] = (byte)tIndex;
    }

    //return the bitDepth, and a transparent index (if present)
    result[0] = d; result[1] = tIndex;
    return result;
  }

  //dithered quantization algorithm
  public static final int[] quantizeDithered(int[] pixels, int width, int height, int bitDepth, byte[] qPixels, int[] palette)
  {
    //declare local variables
    int bits = bitDepth;
    int numColors = 1 << bits;
    int r=-1, g=-1, b=-1;
    int[] shades = new int[4096];
    int[] index = new int[4096];
    int[] result = new int[2];
    int num = 1;
    int tAlpha = -1;

    //build the shade array, by extracting the colors to be quantized
    for(int i = 0; i < pixels.length; i++)
    {
      if(((pixels[i] >>> 24) < 128) && (tAlpha < 0))
        tAlpha = pixels[i];
      r = (pixels[i] & 0x00F00000) >>> 20;
      g = (pixels[i] & 0x0000F000) >>> 12;
      b = (pixels[i] & 0x000000F0) >>> 4;
      shades[(b << 8) | (g << 4) | r] += 1;
    }

    //count the number of unique colors, and record the colors in an index
    num = 0;
    for(int i = 0; i < shades.length; i++)
    {
      if(shades[i] != 0)
      {
        shades[num] = shades[i];
        index[num++] = i;
      }
    }

    //sort the colors from the most frequent to least frequent
    for(int gap = num >>> 1; gap > 0; gap >>>= 1)
    {
      for(int i = gap; i < num; i++)
      {
        int tShd = shades[i];
        int tNdx = index[i];
        int j = i;
        for(j = i; (j >= gap) && (tShd >= shades[j-gap]); j -= gap)
        {
          shades[j] = shades[j-gap];
          index[j] = index[j-gap];
        }
        shades[j] = tShd;
        index[j] = tNdx;
      }
    }

    //create the shade and palette arrays
    int[] newIndex = new int[numColors];
    for(int i = 0; i < numColors; i++)
    {
      // unlike quantize, no nearest mapping is built here; dither() matches each pixel against the
      // palette itself.
      b = (index[i] & 0x00000F00) >>> 4;
      g = (index[i] & 0x000000F0);
      r = (index[i] & 0x0000000F) << 4;
      palette[i] = (0xFF000000) | (r << 16) | (g << 8) | (b);
      newIndex[i] = i;
    }

    //check if transparency is used
    if(tAlpha >= 0)
    {
      numColors--;
      num++;
    }

    //calculate the bits per pixel
    int d = 1;
    while(true)
    {
      if((1 << d) < num)
        d++;
      else
        break;
    }

    //decide which entry will be the transparent index, and set it accordingly
    int tIndex = -1;
    if(tAlpha >= 0)
    {
      if(d > bits)
        tIndex = numColors;
      else
        tIndex = (1 << d) - 1;
      palette[tIndex] = tAlpha;
    }

    //remove the transparent entry from the color count again
    if(tAlpha >= 0)
      num--;

    //dither the image before returning
    dither(pixels, width, height, qPixels, (num >= numColors) ? numColors : num, palette, tIndex);
    result[0] = d; result[1] = tIndex;
    return result;
  }

  //dither an image
  private static void dither(int[] pixels, int width, int height, byte[] qPixels, int numColors, int[] palette, int tIndex)
  {
    //declare method instance variables
    int r=-1, g=-1, b=-1;
    int pndx = 0;
    PaletteMatcher pMat = null;
    int index = 0;
    int eR=-1, eG=-1, eB=-1;
    // rows have width + 2 slots so slot w+1 is column w and its left and right neighbors at w and
    // w+2 stay in range.
    int[] nexRerr = new int[width+2];
    int[] currRerr = new int[width+2];
    int[] nexGerr = new int[width+2];
    int[] currGerr = new int[width+2];
    int[] nexBerr = new int[width+2];
    int[] currBerr = new int[width+2];
    Random rand = new Random();

    //fill out the current error arrays with random values from 0 to 2
    for(int j = 0; j < width+2; j++)
    {
      // only the first row starts with random 0 to 2 noise; later rows start from propagated
      // error.
      currRerr[j] = (rand.nextInt() & 0x7FFFFFFF) % 3;
      currGerr[j] = (rand.nextInt() & 0x7FFFFFFF) % 3;
      currBerr[j] = (rand.nextInt() & 0x7FFFFFFF) % 3;
    }

    //create the palette matcher
    pMat = new PaletteMatcher();
    pMat.init(numColors, palette);

    //dither all pixels, row by row
    pndx = 0;
    for(int h = 0; h < height; h++)
    {
      for(int w = 0; w < width; w++)
      {
        //check if transparency is on for the current pixel
        if((pixels[pndx] >>> 24) < 128)
        {
          qPixels[pndx] = (byte)tIndex;
          pndx++;
          continue;
        }

        //extract the initial rgb values (and add in error from the cue)
        r = ((pixels[pndx] & 0x00FF0000) >>> 16) + currRerr[w+1];
        if(r > 255)
          r = 255;
        else if(r < 0)
          r = 0;
        g = ((pixels[pndx] & 0x0000FF00) >>> 8) + currGerr[w+1];
        if(g > 255)
          g = 255;
        else if(g < 0)
          g = 0;
        b = (pixels[pndx] & 0x000000FF) + currBerr[w+1];
        if(b > 255)
          b = 255;
        else if(b < 0)
          b = 0;

        //map rgb to the palette and retrieve the index
        index = pMat.match(r, g, b);
        qPixels[pndx] = (byte)index;

        //calculate the error and distribute it
        eR = r - ((palette[index] >> 16) & 0x000000FF);
        // each error is clamped to plus or minus 8 to limit how far it spreads.
        if(eR > 8)
          eR = 8;
        else if(eR < -8)
          eR = -8;
        eG = g - ((palette[index] >> 8) & 0x000000FF);
        if(eG > 8)
          eG = 8;
        else if(eG < -8)
          eG = -8;
        eB = b - (palette[index] & 0x000000FF);
        if(eB > 8)
           eB = 8;
        else if(eB < -8)
           eB = -8;

        //propagate the error for red
        currRerr[w+2] += (eR*7)>>4;
        nexRerr[w]    += (eR*3)>>4;
        nexRerr[w+1]  += (eR*5)>>4;
        nexRerr[w+2]  +=  eR>>4;

        //propagate the error for green
        currGerr[w+2] += (eG*7)>>4;
        nexGerr[w]    += (eG*3)>>4;
        nexGerr[w+1]  += (eG*5)>>4;
        nexGerr[w+2]  +=  eG>>4;

        //propagate the error for blue
        currBerr[w+2] += (eB*7)>>4;
        nexBerr[w]    += (eB*3)>>4;
        nexBerr[w+1]  += (eB*5)>>4;
        nexBerr[w+2]  +=  eB>>4;

        pndx++;
      }
      //swap the current and the coming error arrays
      int[] tmp = currRerr;
      // the next row's errors become current, and the old current array is reused for the
      // following row.
      currRerr = nexRerr;
      nexRerr = tmp;
      tmp = currGerr;
      currGerr = nexGerr;
      nexGerr = tmp;
      tmp = currBerr;
      currBerr = nexBerr;
      nexBerr = tmp;

      //zero out the coming errors
      for(int k=nexRerr.length-1; k >= 0; k--)
        nexRerr[k] = 0;
      // nexRerr is all zeros at this point, so copying it clears the green and blue arrays.
      System.arraycopy(nexRerr, 0, nexGerr, 0, width+2);
      System.arraycopy(nexRerr, 0, nexBerr, 0, width+2);
    }
  }
}
