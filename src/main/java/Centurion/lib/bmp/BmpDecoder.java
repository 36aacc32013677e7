package Centurion.lib.bmp;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * decodes a BMP stream into top-down ARGB pixels; width, height, pixels, bitDepth and palette are
 * only meaningful after decode() returns.
 */
public final class BmpDecoder
{
  //==================================================================================================================//
  //CONSTANTS
  //==================================================================================================================//

  //==================================================================================================================//
  //FIELDS
  //==================================================================================================================//

  //--pixel data attributes--//
  public int width = 0;
  public int height = 0;
  /**
   * row-major from the top row down, width*height entries; null before decode and after reset.
   */
  public int[] pixels = null;

  //--color data attributes--//
  public int bitDepth = 0;
  /**
   * opaque ARGB entries, only filled for the 1, 4 and 8 bit formats, which read a palette.
   */
  public int[] palette = null;

  //--miscellaneous attributes--//
  int rowStride = 0; //row stride is the number of bytes in a stored scan line, including padding
  BmpHeader header = null; //the bmp header object

  //==================================================================================================================//
  //CONSTRUCTOR
  //==================================================================================================================//

  //==================================================================================================================//
  //PUBLIC METHODS
  //==================================================================================================================//

  //--conversion methods--//

  //return the decoded image as an Image object
  public final Image toImage()
  {
    // with processAlpha true, any pixel left at 0 shows as fully transparent; before decode or
    // after reset this returns null.
    if(pixels != null)
      return Image.createRGBImage(pixels, width, height, true);
    else
      return null;
  }

  //--miscellaneous methods--//

  //reset the bmp decoder
  public final void reset()
  {
    //reset pixel data attributes
    width = 0;
    height = 0;
    pixels = null;

    //reset color data attributes
    bitDepth = 0;
    palette = null;

    //reset miscellaneous attributes
    rowStride = 0;
    if(header != null)
      header.reset();
    header = null;

    System.gc();
  }

  //decode the contents of the image data stream
  public final void decode(InputStream istrm) throws Exception
  {
    //read the header data from the input stream, read all pixel data from the input stream
    header = new BmpHeader(false);
    // the readers below skip by header.dataOffset - BmpHeader.SIZE, so they rely on read() leaving
    // the stream exactly BmpHeader.SIZE bytes in.
    header.read(istrm);

    width = header.width;
    height = header.height;
    // every element starts at 0, so pixels that no row or RLE record writes stay transparent
    // black.
    pixels = new int[width * height];
    bitDepth = header.bitDepth;

    //calculate the row stride, based on the width, and the bit depth
    if((width*bitDepth) % 32 == 0)
      rowStride = (width*bitDepth) >>> 3;
    else
      rowStride = ((width*bitDepth) >>> 3) + (4 - (((width*bitDepth) >>> 3) % 4));

    //call the correct internal image decoder, depending on the image bit depth
    switch(header.bitDepth)
    {
      // compression values 1 and 2 are the BMP RLE8 and RLE4 codes; any other value is read as
      // uncompressed.
      case 1 : read1Bit(istrm); break;
      case 4 : if(header.compression == 2) //RLE4 compression
                 readRle4(istrm);
               else
                 read4Bit(istrm);
               break;
      case 8 : if(header.compression == 1) //RLE8 compression
                 readRle8(istrm);
               else
                 read8Bit(istrm);
               break;
      case 16: throw new Exception("16 bit BMP is not supported"); //the 24 bit decoder reads 3 bytes a pixel, so it cannot decode these
      case 24: read24Bit(istrm); break;
      case 32: read32Bit(istrm); break;
      // 2, 16 and any other depth stop decoding here, after pixels was already allocated.
      default: throw new Exception("unsupported BMP bit depth " + bitDepth);
    }
  }

  //--internal methods--//

  //read the palette data from the input stream
  private void readPalette(InputStream istrm) throws Exception
  {
    //declare method instance variables
    int ndx0=0;
    byte[] buf = null;
    int ndx1=0;
    int paletteSize = 0;

    //adjust the palette size based on the number of colors that are present in the palette
    if(header.colorsUsed != 0)
      paletteSize = header.colorsUsed;
    else
      paletteSize = 1 << bitDepth;

    //allocate memory for, and fill the palette array, from the input stream
    buf = new byte[paletteSize * 4];
    palette = new int[paletteSize];

    new DataInputStream(istrm).readFully(buf, 0, paletteSize * 4);
    for(int i = 0; i < paletteSize; i++)
    {
      // entries are stored as blue, green, red, reserved; the reserved byte is ignored and alpha
      // forced to 0xFF.
      palette[ndx0++] = (0xFF000000) | ((buf[ndx1]   & 0xFF))       |
                                       ((buf[ndx1+1] & 0xFF) << 8)   |
                                       ((buf[ndx1+2] & 0xFF) << 16);
      ndx1 += 4;
    }

    // moves the stream from the end of the palette to dataOffset, where the pixel rows begin.
    istrm.skip(header.dataOffset - (paletteSize*4) - BmpHeader.SIZE);
  }

  //read uncompressed 24 bit image data
  private void read24Bit(InputStream istrm) throws Exception
  {
    //declare method instance variables
    int ndx0=0;
    int ndx1=0;
    // the buffer holds the padding too, so each readFully consumes one whole stored row and the
    // next row stays aligned.
    byte[] row = new byte[rowStride];

    //adjust the stream past the bmp header
    istrm.skip(header.dataOffset - BmpHeader.SIZE);

    //loop over all rows
    for(int h = 1; h <= height; h++)
    {
      //copy a row of data from the input stream to the row array (inverted scanline)
      new DataInputStream(istrm).readFully(row, 0, rowStride);

      //calculate the correct index
      ndx0 = (height-h)*width;
      ndx1 = 0;

      //copy over all data for the row
      for(int w = 0; w < width; w++)
      {
        // operands are evaluated left to right, so the three ndx1++ read blue, then green, then
        // red.
        pixels[ndx0++] = (0xFF000000) | ((row[ndx1++] & 0xFF))       |
                                         ((row[ndx1++] & 0xFF) << 8)   |
                                         ((row[ndx1++] & 0xFF) << 16);
      }
    }
    // closes the caller's stream; decode consumes it to the end.
    istrm.close();
  }

  //read uncompressed 32 bit image data
  private void read32Bit(InputStream istrm) throws Exception
  {
    //declare method instance variables
    int ndx0=0;
    int ndx1=0;
    byte[] row = new byte[rowStride];

    //adjust the stream past the bmp header
    istrm.skip(header.dataOffset - BmpHeader.SIZE);

    //loop over all rows
    for(int h = 1; h <= height; h++)
    {
      //copy a row of data from the input stream to the row array (inverted scanline)
      new DataInputStream(istrm).readFully(row, 0, rowStride);

      //calculate the correct index
      ndx0 = (height-h)*width;
      ndx1 = 0;

      //copy over all data for the row (observe the ordering)
      for(int w = 0; w < width; w++)
      {
        // the fourth byte of each pixel is never used; output alpha is always 0xFF.
        pixels[ndx0++] = (row[ndx1++] & 0xFF) | ((row[ndx1++] & 0xFF) << 8) | ((row[ndx1++] & 0xFF)<<16) | (0xFF000000);
        //skip the fourth byte of the pixel
        ndx1++;
      }
    }
    istrm.close();
  }

  //read uncompressed 8 bit image data
  private void read8Bit(InputStream istrm) throws Exception
  {
    //declare method instance variables
    int ndx0=0;
    int ndx1=0;
    byte[] row = new byte[rowStride];

    //adjust the stream past the header, and read in the (uncompressed) palette
    readPalette(istrm);

    //loop over all rows
    for(int h = 1; h <= height; h++)
    {
      //copy a row of data from the input stream to the row array (inverted scanline)
      new DataInputStream(istrm).readFully(row, 0, rowStride);

      //calculate the correct index
      ndx0 = (height-h)*width;
      ndx1 = 0;

      //copy over all data for the row
      for(int w = 0; w < width; w++)
        pixels[ndx0++] = palette[row[ndx1++] & 0xFF];
    }
    istrm.close();
  }

  //read uncompressed 4 bit image data
  private void read4Bit(InputStream istrm) throws Exception
  {
    //declare method instance variables
    int ndx0=0;
    int ndx1=0;
    byte index = 0;

    //adjust the stream past the header, and read in the (uncompressed) palette
    readPalette(istrm);

    byte[] row = new byte[rowStride];

    //loop over all rows
    for(int h = 1; h <= height; h++)
    {
      //copy a row of data from the input stream to the row array
      new DataInputStream(istrm).readFully(row, 0, rowStride);

      //calculate the row offset
      ndx0 = width*(height-h);
      ndx1 = 0;

      //copy over the first part of the image data (even width)
      for(int w = 0; w < width/2; w++)
      {
        // each byte holds two pixels, high nibble on the left; the sign extension of the byte is
        // removed by the 0x0F masks.
        index = row[ndx1++];
        pixels[ndx0++] = palette[(index >>> 4) & 0x0000000F];
        pixels[ndx0++] = palette[index & 0x0000000F];
      }

      //copy over the second part of the image data (odd widths)
      if(width % 2 != 0)
      {
        index = row[ndx1];
        pixels[ndx0] = palette[(index >>> 4) & 0x0000000F];
      }
    }
    istrm.close();
  }

  //read uncompressed 1 bit image data
  private void read1Bit(InputStream istrm) throws Exception
  {
    //declare method instance variables
    int ndx0=0;
    int ndx1=0;
    byte index = 0;
    int bitPlane = 0x00000001;
    byte[] row = new byte[rowStride];

    //adjust the stream past the header, and read in the (uncompressed) palette
    readPalette(istrm);

    //loop over all rows
    for(int h = 1; h <= height; h++)
    {
      //copy a row of data from the input stream to the row array
      new DataInputStream(istrm).readFully(row, 0, rowStride);

      //calculate the row offset
      ndx0 = width*(height-h);
      ndx1 = 0;

      //copy over the first part of the image data (even width)
      for(int w = 0; w < width/8; w++)
      {
        index = row[ndx1++];
        // bit 7 is the leftmost pixel; the byte is sign-extended before shifting, but masking with
        // bitPlane keeps only one bit.
        for(int bit = 0; bit < 8; bit++)
          pixels[ndx0++] = palette[(index >>> (7-bit)) & bitPlane];
      }

      //copy over the second part of the image data (odd widths)
      if(width % 8 != 0)
      {
        index = row[ndx1];
        for(int bit = 0; bit < width % 8; bit++)
          pixels[ndx0++] = palette[(index >>> (7-bit)) & bitPlane];
      }
    }
    istrm.close();
  }


  //read RLE8 encoded image data
  private void readRle8(InputStream istrm) throws Exception
  {
    //declare method instance variables
    byte[] buf = null;
    int bfNdx=-1, bfSize=-1;
    int imNdx0=-1;
    int x=-1, y=-1;
    int runLen=0;
    int pxNdx=0;
    boolean end=false;

    //adjust the stream past the header, and read in the (uncompressed) palette
    readPalette(istrm);

    //create the buffer to hold incoming RLE encoded data
    buf = new byte[2048];
    bfSize = istrm.read(buf, 0, 2048);
    bfNdx = 0;

    //intialize the image data variables
    x = 0;
    // decoding starts at the bottom-left output pixel because RLE rows are stored bottom-up; y
    // counts down.
    y = (height-1);
    imNdx0 = (width*y)+x;

    //read in the RLE encoded data
    do
    {
      //check if we have refresh the buffer
      if(bfNdx >= bfSize)
      {
        bfSize = istrm.read(buf, 0, 2048);
        bfNdx = 0;
      }
      // read() returns -1 at end of stream; this is only checked here, at the start of each
      // record.
      if(bfSize < 0)
        throw new Exception("RLE8 data ends before the end of the bitmap");

      //advance to the run length
      runLen = buf[bfNdx++] & 0x000000FF;
      if(bfNdx >= bfSize)
      {
        bfSize = istrm.read(buf, 0, 2048);
        bfNdx = 0;
      }

      //encoded mode
      if(runLen != 0)
      {
        pxNdx = buf[bfNdx++] & 0x000000FF;
        if(bfNdx >= bfSize)
        {
          bfSize = istrm.read(buf, 0, 2048);
          bfNdx = 0;
        }
        // a run reaching the row end stops there; the rest of its count is dropped.
        for(int l = 0; l < runLen; l++)
        {
          pixels[imNdx0++] = palette[pxNdx];
          x++;
          if(x >= width)
            break;
        }
      }

      //escape sequences and absolute mode
      else
      {
        //escape sequence
        runLen = buf[bfNdx++] & 0x000000FF;
        if(bfNdx >= bfSize)
        {
          bfSize = istrm.read(buf, 0, 2048);
          bfNdx = 0;
        }

        //absolute mode
        if(runLen > 2)
        {
          int cnt = 0;
          for(int l = 1; l <= runLen; l++)
          {
            pixels[imNdx0++] = palette[buf[bfNdx++] & 0x000000FF];
            if(bfNdx >= bfSize)
            {
              bfSize = istrm.read(buf, 0, 2048);
              bfNdx = 0;
            }
            cnt++;
            x++;
            if(x >= width)
              break;
          }

          //check if padding is needed
          if(cnt % 2 != 0)
            bfNdx++;
        }

        //delta sequence
        if(runLen == 2)
        {
          // delta bytes are unsigned: columns to the right, then stored rows forward, which means
          // up in the output, so y decreases.
          x += buf[bfNdx++] & 0x000000FF;
          if(bfNdx >= bfSize)
          {
            bfSize = istrm.read(buf, 0, 2048);
            bfNdx = 0;
          }
          y -= buf[bfNdx++] & 0x000000FF;
          if(bfNdx >= bfSize)
          {
            bfSize = istrm.read(buf, 0, 2048);
            bfNdx = 0;
          }
          imNdx0 = (width*y) + x;
        }

        //end of scanline
        if(runLen == 0)
        {
          // end of line moves to the start of the next stored row, one row up in the output; the
          // rest of the row keeps its initial 0.
          y--;
          x = 0;
          imNdx0 = (width*y) + x;
        }

        //end of bitmap
        if(runLen == 1)
          end = true;
      }

      //check to see if we reached the end of the image
      if(y < 0)
        end = true;
    }
    while(end == false);
    istrm.close();
  }

  //read RLE4 encoded image data
  private void readRle4(InputStream istrm) throws Exception
  {
    //declare method instance variables
    byte[] buf = null;
    int bfNdx=-1, bfSize=-1;
    int x=-1, y=-1;
    int pxNdx = 0;
    // scdNib holds the high nibble, drawn first, and fstNib the low nibble.
    int fstNib = 0, scdNib = 0;
    int pairCnt = 0;
    int runLen = 0;
    boolean end = false;

    //adjust the stream past the header, and read in the (uncompressed) palette
    readPalette(istrm);

    //create the buffer to hold incoming RLE encoded data
    buf = new byte[2048];
    bfSize = istrm.read(buf, 0, 2048);
    bfNdx = 0;

    //initialize image data variables
    x = 0;
    y = (height-1);
    pxNdx = (width*y) + x;

    //read in the RLE encoded data
    do
    {
      //check if we have to refresh the buffer
      if(bfNdx >= bfSize)
      {
        bfSize = istrm.read(buf, 0, 2048);
        bfNdx = 0;
      }
      if(bfSize < 0)
        throw new Exception("RLE4 data ends before the end of the bitmap");

      //advance to the run length
      runLen = buf[bfNdx++] & 0x000000FF;
      if(bfNdx >= bfSize)
      {
        bfSize = istrm.read(buf, 0, 2048);
        bfNdx = 0;
      }

      //encoded mode
      if(runLen != 0)
      {
        //retrieve the two nibbles
        fstNib = buf[bfNdx++] & 0x000000FF;
        if(bfNdx >= bfSize)
        {
          bfSize = istrm.read(buf, 0, 2048);
          bfNdx = 0;
        }
        scdNib = (fstNib >>> 4) & 0x0000000F;
        fstNib = fstNib & 0x0000000F;

        //write out the RLE pixel data
        do
        {
          pixels[pxNdx++] = palette[scdNib];
          pairCnt++;
          x++;
          if(x >= width)
            break;
          if(pairCnt < runLen)
          {
            pixels[pxNdx++] = palette[fstNib];
            pairCnt++;
            x++;
          }
          if(x >= width)
            break;
        }
        while(pairCnt < runLen);
        // pairCnt is shared by both run kinds, so it must be back at 0 before the next record.
        pairCnt = 0;
      }

      //escape sequences or absolute mode
      else
      {
        //advance to the escape sequence
        runLen = buf[bfNdx++] & 0x000000FF;
        if(bfNdx >= bfSize)
        {
          bfSize = istrm.read(buf, 0, 2048);
          bfNdx = 0;
        }

        //end of bitmap
        if(runLen == 1)
          end = true;

        //delta sequence
        if(runLen == 2)
        {
          x += buf[bfNdx++] & 0x000000FF;
          if(bfNdx >= bfSize)
          {
            bfSize = istrm.read(buf, 0, 2048);
            bfNdx = 0;
          }
          y -= buf[bfNdx++] & 0x000000FF;
          if(bfNdx >= bfSize)
          {
            bfSize = istrm.read(buf, 0, 2048);
            bfNdx = 0;
          }
          pxNdx = (width*y) + x;
        }

        //end of scanline
        if(runLen == 0)
        {
          y--;
          x = 0;
          pxNdx = (width*y) + x;
        }

        //absolute mode
        if(runLen > 2)
        {
          int cnt = 0;
          do
          {
            //retrieve the two nibbles
            fstNib = buf[bfNdx++] & 0x000000FF;
            if(bfNdx >= bfSize)
            {
              bfSize = istrm.read(buf, 0, 2048);
              bfNdx = 0;
            }
            cnt++;
            scdNib = (fstNib >>> 4) & 0x0000000F;
            fstNib = fstNib & 0x0000000F;

            //read in the absolute mode pixel data
            pixels[pxNdx++] = palette[scdNib];
            pairCnt++;
            x++;
            if(x >= width)
              break;
            if(pairCnt < runLen)
            {
              pixels[pxNdx++] = palette[fstNib];
              pairCnt++;
              x++;
            }
          }
          while((x < width) && (pairCnt < runLen));
          pairCnt = 0;

          //check for padding, and skip over it (if necessary)
          if(cnt % 2 != 0)
            bfNdx++;
        }
      }

      //check to see if we reached the end of the image
      if(y < 0)
        end = true;
    }
    while(end == false);
    istrm.close();
  }
  
}
