/*
 * Reads words separated by whitespace from a UTF-8 resource and tracks the current line. open must
 * be called first. nextWord then returns words one by one until it throws EOFException, and close
 * releases the stream.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class WordReader {
  private InputStream stream;
  private InputStreamReader reader;
  private StringBuffer word;
  private boolean eof;
  private int line;

  private WordReader() {}

  public static WordReader open(String file) {
    WordReader instance = new WordReader();
    // A missing resource makes open throw NullPointerException.
    instance.stream = instance.getClass().getResourceAsStream(file);
    if (instance.stream == null) {
      throw new NullPointerException();
    }
    try {
      instance.reader = new InputStreamReader(instance.stream, "UTF-8");
      // The first character of the file is skipped and never returned.
      instance.reader.skip(1L);
    } catch (UnsupportedEncodingException e) {
    } catch (IOException e) {
      e.printStackTrace();
    }
    instance.word = new StringBuffer();
    instance.eof = false;
    instance.line = 1;
    return instance;
  }

  // I/O errors are thrown, EOFException once the end was reached.
  public final String nextWord() throws IOException {
    if (this.eof) throw new EOFException();
    this.word.delete(0, this.word.length());
    int ch;
    // Skip leading whitespace
    while ((ch = this.reader.read()) == ' ' || ch == '\r' || ch == '\n' || ch == '\t') {
      if (ch == '\r') {
        this.line = this.line + 1;
      }
    }
    if (ch == -1) {
      this.eof = true;
      throw new EOFException();
    }
    this.word.append((char) ch);
    // Read until separator
    while ((ch = this.reader.read()) != -1 && ch != ' ' && ch != '\r' && ch != '\t') {
      this.word.append((char) ch);
    }
    // Reaching the end still returns the last word, and the next call throws.
    if (ch == -1) {
      this.eof = true;
    } else if (ch == '\r') {
      this.reader.skip(1L);
      this.line = this.line + 1;
    }
    return this.word.toString();
  }

  public final int currentLine() {
    // Gives -1 once the end of input has been reached.
    if (this.eof) return -1;
    return this.line;
  }

  public final void close() {
    try {
      this.stream.close();
      this.reader.close();
      this.reader = null;
      this.stream = null;
    } catch (IOException e) {
    }
  }
}
