package Centurion.lib.bmp;

import java.io.OutputStream;

import javax.microedition.lcdui.Image;

/**
 * writes an Image as a BMP: 24 bit true color when bitDepth is 24, otherwise 8 bit indexed with a
 * 256 entry palette.
 */
public final class BmpEncoder
{
  //==================================================================================================================//
  //CONSTANTS
  //==================================================================================================================//

  //==================================================================================================================//
  //FIELDS
  //==================================================================================================================//

  //--color quantization fields--//
  public boolean dither = false;

  //--miscellaneous fields--//
  int bitDepth = 24;
  BmpHeader header = null;

  //==================================================================================================================//
  //CONSTRUCTORS
  //==================================================================================================================//

  public BmpEncoder()
  {

  }

  /**
   * any value other than 24 produces 8 bit indexed output.
   */
  public BmpEncoder(int bitDepth)
  {
    this.bitDepth = bitDepth;
  }

  //==================================================================================================================//
  //PUBLIC METHODS
  //==================================================================================================================//

  public final void reset()
  {
    dither = false;
    bitDepth = 24;
    if(header != null)
      header.reset();
    header = null;
    PaletteMatcher.clearCache();
    BmpCache.clear();

    System.gc();
  }

  public final void encode(Image img, OutputStream ostrm) throws Exception
  {
    //declare method instance variables
    int width=-1, height=-1;
    int[] pixels = null;

    //retrieve the pixels, and write out the image data
    width = img.getWidth();
    height = img.getHeight();
    pixels = new int[width * height];
    // fills pixels top-down with scanlength width, so pixel (x, y) is at y*width + x.
    img.getRGB(pixels, 0, width, 0, 0, width, height);
    System.gc();

    //call the correct method depending on the of quantization
    if(bitDepth == 24)
      writeTrueColor(pixels, width, height, ostrm);
    else
      writeIndexed(pixels, width, height, ostrm);
  }

  //==================================================================================================================//
  //INTERNAL METHODS
  //==================================================================================================================//

  //write a true color image into the output stream
  private void writeTrueColor(int[] pixels, int width, int height, OutputStream ostrm) throws Exception
  {
    //declare method instance variables
    int rowNdx=-1;
    int ndx=-1;
    int padding = 0;
    byte[] row = null;

    //calculate needed padding, and create the row array
    padding = 4 - ((width*3) % 4);
    if(padding == 4)
      padding = 0;
    row = new byte[(width*3)+padding];

    //write the bitmap file header out to the stream
    header = new BmpHeader(true);
    header.width = width;
    header.height = height;
    header.bitDepth = 24;
    header.compression = 0; //uncompressed RGB
    header.imageSize = row.length * height;
    // fileSize and dataOffset are incremented, so they rely on values already set by
    // BmpHeader(true).
    header.fileSize += header.imageSize;
    header.colorsUsed = 0;
    header.colorsImportant = 0;
    header.write(ostrm);

    //write the image data to the output stream (inverted scanline)
    for(int h = 1; h <= height; h++)
    {
      rowNdx = 0;
      ndx = width*(height-h);

      //copy over the pixel data into the row byte array
      for(int w = 0; w < width; w++)
      {
        // stored as blue, green, red; alpha is dropped.
        row[rowNdx++] = (byte)(pixels[ndx] & 0xFF);
        row[rowNdx++] = (byte)((pixels[ndx] >> 8) & 0xFF);
        row[rowNdx++] = (byte)((pixels[ndx++] >> 16) & 0xFF);
      }
      ostrm.write(row, 0, row.length);
    }
    // closes the caller's stream, so nothing can be written after the image.
    ostrm.close();
  }

  //write an indexed color image into the output stream
  private void writeIndexed(int[] pixels, int width, int height, OutputStream ostrm) throws Exception
  {
    //declare method instance variables
    int padding = 0;
    byte[] row = null;
    byte[] palData = null;

    //calculate needed padding, and create the row array
    padding = 4 - (width % 4);
    if(padding == 4)
      padding = 0;
    row = new byte[width+padding];

    //write the header data out to the stream
    header = new BmpHeader(true);
    header.width = width;
    header.height = height;
    header.bitDepth = 8;
    header.compression = 0; //uncompressed RGB
    header.imageSize = row.length * height;
    header.fileSize += header.imageSize;
    // the 256 * 4 = 1024 palette bytes sit between the header and the rows, so the pixel data
    // offset moves past them.
    header.dataOffset += 1024;
    header.colorsUsed = 256;
    header.colorsImportant = 256;
    header.write(ostrm);

    //quantize the image
    byte[] indexed = new byte[width * height];
    int[] palette = new int[256];
    // quantizing must come before the palette is written, because it fills palette.
    if(dither == false)
      ColorQuantizer.quantize(pixels, 8, indexed, palette);
    else

      ColorQuantizer.quantizeDithered(pixels, width, height, 8, indexed, palette);

    //build the palette data out of the palette + skip
    palData = new byte[256*4];
    int pNdx = 0;
    for(int i = 0; i < 256; i++)
    {
      palData[pNdx++] = (byte)(palette[i] & 0x000000FF);
      palData[pNdx++] = (byte)((palette[i] >> 8) & 0x000000FF);
      palData[pNdx++] = (byte)((palette[i] >> 16) & 0x000000FF);
      // the reserved fourth byte is written as 0xFF.
      palData[pNdx++] = (byte)(0xFF);
    }
    ostrm.write(palData, 0, palData.length);

    //write the image data out to the stream (inverted scanline)
    for(int h = 1; h <= height; h++)
    {
      int rowNdx = 0;
      int ndx = width*(height-h);

      for(int w = 0; w < width; w++)
        row[rowNdx++] = indexed[ndx++];
      ostrm.write(row, 0, row.length);
    }
    ostrm.close();
  }
}
