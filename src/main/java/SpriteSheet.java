/*
 * Holds an image cut into equal frames laid out row by row, and draws one frame by index. A sheet
 * is built either from an Image or from a resource that loadImage rebuilds into PNG bytes. The
 * constructor checks that the frame size divides the image evenly and that the frame count fills
 * the grid exactly.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
  private final Image image;
  private final short count;
  private final short frameWidth;
  private final short frameHeight;
  private final short columns;
  private static byte[] xorKey = "2645".getBytes();

  private SpriteSheet(Image image, int count, int width, int height) {
    // Example: a 96x64 image with 32x32 frames has 3 columns and 2 rows, so count must be 6. Any
    // mismatch logs a message and throws IllegalArgumentException.
    if (image.getWidth() % width != 0) {
      System.out.println(new StringBuffer("[Width not match] Frame: ").append(width).append(" TOTAL: ").append(image.getWidth()).toString());
      throw new IllegalArgumentException();
    }
    if (image.getHeight() % height != 0) {
      System.out.println(new StringBuffer("[Height not match] Frame: ").append(height).append(" TOTAL: ").append(image.getHeight()).toString());
      throw new IllegalArgumentException();
    }
    int columns = image.getWidth() / width;
    if (columns * (image.getHeight() / height) != count) {
      System.out.println("Illeagal frame Number.");
      throw new IllegalArgumentException();
    }
    this.image = image;
    this.count = (short) count;
    this.frameWidth = (short) width;
    this.frameHeight = (short) height;
    this.columns = (short) columns;
  }

  public static SpriteSheet fromImage(Image image, int count, int width, int height) {
    return new SpriteSheet(image, count, width, height);
  }

  public static SpriteSheet fromResource(String resource, int count, int width, int height) {
    Image image = loadImage(resource);
    return new SpriteSheet(image, count, width, height);
  }

  // Rebuilds a PNG from a stripped resource: the fixed signature and chunk
  // names are filled in, the image size bytes are XOR-decoded.
  public static Image loadImage(String resource) {
    // The buffer holds 24 header bytes, then size bytes read from the resource, then 12 trailer
    // bytes, hence size + 36.
    Image image = null;
    try {
      InputStream in = new Object().getClass().getResourceAsStream(resource);
      DataInputStream data = new DataInputStream(in);
      int size = data.readShort();
      byte[] buffer = new byte[size + 36];
      // In the PNG layout, offsets 16..19 hold the width and 20..23 the height. Only the two low
      // bytes of each are filled, so the high bytes stay 0.
      buffer[18] = (byte) (data.readByte() ^ xorKey[0]);
      buffer[19] = (byte) (data.readByte() ^ xorKey[1]);
      buffer[22] = (byte) (data.readByte() ^ xorKey[2]);
      buffer[23] = (byte) (data.readByte() ^ xorKey[3]);
      buffer[0] = (byte) 0x89;
      buffer[1] = 'P';
      buffer[2] = 'N';
      buffer[3] = 'G';
      buffer[7] = '\n';
      buffer[6] = '\032';
      buffer[5] = '\n';
      buffer[4] = '\r';
      // Bytes 8..10 are left at 0, so this makes the IHDR chunk length 13.
      buffer[11] = '\r';
      buffer[13] = 'H';
      buffer[14] = 'D';
      buffer[15] = 'R';
      buffer[12] = 'I';
      // The last 12 bytes form the IEND chunk: a zero length, the chunk name, then its checksum.
      buffer[buffer.length - 8] = 'I';
      buffer[buffer.length - 7] = 'E';
      buffer[buffer.length - 6] = 'N';
      buffer[buffer.length - 5] = 'D';
      buffer[buffer.length - 4] = -82;
      buffer[buffer.length - 3] = 'B';
      buffer[buffer.length - 2] = '`';
      buffer[buffer.length - 1] = -126;
      // readFully fails if fewer than size bytes remain. Any exception logs the resource name, and
      // the method then returns null.
      data.readFully(buffer, 24, size);
      data.close();
      image = Image.createImage(buffer, 0, buffer.length);
    } catch (Exception e) {
      System.out.println(new StringBuffer("File :").append(resource).append(" Password or Path is false.").toString());
    }
    return image;
  }

  public final void drawFrame(Graphics g, int frame, int x, int y) {
    // With 3 columns, frame 4 is taken from column 1, row 1, and anchor 20 is TOP|LEFT.
    g.drawRegion(this.image, (frame % this.columns) * this.frameWidth, (frame / this.columns) * this.frameHeight, this.frameWidth, this.frameHeight, 0, x, y, 20);
  }

  /**
   * 0 gives the frame count, 1 the frame width, 2 the frame height, and any other value gives 0.
   */
  public final short getSize(byte dimension) {
    switch (dimension) {
      case 0:
        return this.count;
      case 1:
        return this.frameWidth;
      case 2:
        return this.frameHeight;
      default:
        return 0;
    }
  }
}
