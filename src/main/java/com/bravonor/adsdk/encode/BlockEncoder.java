package com.bravonor.adsdk.encode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Base class for stream encoders. The input is read in blocks of
 * <code>bytesPerLine()</code> bytes, each block is encoded as one line
 * in atoms of <code>bytesPerAtom()</code> bytes, and lines are separated
 * by a line break.
 * Subclasses have to implement the following methods:
 * <ul>
 * <li><code>int bytesPerAtom();</code>
 * <li><code>int bytesPerLine();</code>
 * <li><code>void encodeAtom (OutputStream outStream, byte [] data,
 *                            int offset, int dataLength) throws IOException;</code>
 * </ul>
 * Where a special beginning of each line or ending of the output is
 * needed, these methods might also be overridden:
 * <ul>
 * <li><code>void encodeLinePrefix (OutputStream outStream, int lineLen);</code>
 * <li><code>void encodeLineSuffix (OutputStream outStream);</code>
 * </ul>
 */
public abstract class BlockEncoder {
	/**
	 * Set fresh by setOutput on every encodeStream call, so one encoder instance must not encode
	 * two streams at once.
	 */
	protected PrintStream printStream;

	/** Wraps the output stream in a PrintStream */
	protected void setOutput(OutputStream aStream) throws IOException {
		printStream = new PrintStream(aStream);
	}

	/** Writes the line break between two encoded lines */
	protected void writeNewLine(OutputStream aStream) throws IOException {
		printStream.println();
	}

	/** Encode the prefix that starts every output line. The <I>lineLen</I>
	 * argument lets you know how many bytes will be encoded on that 
	 * line. 
	 */
	protected void encodeLinePrefix(OutputStream aStream, int lineLen)
			throws IOException {
	}

	/** Encode the suffix written once after the whole input */
	protected void encodeLineSuffix(OutputStream aStream) throws IOException {
	}

	/** Read blocks of size <I>blocksize</I> from stream <I>aStream</I> until
	 the end of stream or the blocksize is met */
	protected int readBlock(InputStream aStream, byte[] buffer)
			throws IOException {
		// Reads one byte at a time and returns how many were filled: fewer than buffer.length only
		// at end of stream, 0 when the stream is already exhausted.
		int i = 0;

		for (i = 0; i < buffer.length; i++) {
			int j = aStream.read();
			if (j == -1)
				return i;
			else
				buffer[i] = (byte) j;
		}
		return buffer.length;
	}

	/* Encode the <I>inStream</I> to the <I>outStream</I> stream */
	public void encodeStream(InputStream inStream, OutputStream outStream)
			throws IOException {
		int j;
		int numBytes;
		byte tmpbuffer[] = new byte[bytesPerLine()];

		// Set the output stream
		setOutput(outStream);

		while (true) {
			numBytes = readBlock(inStream, tmpbuffer);
			// check end of stream
			if (numBytes == 0)
				break;

			// encode one block
			encodeLinePrefix(outStream, numBytes);
			// The last atom of a short block gets the remaining length; for example, with 3-byte
			// atoms and 7 bytes, the calls get lengths 3, 3, 1.
			for (j = 0; j < numBytes; j += bytesPerAtom()) {
				if ((j + bytesPerAtom()) <= numBytes)
					encodeAtom(outStream, tmpbuffer, j, bytesPerAtom());
				else
					encodeAtom(outStream, tmpbuffer, j, (numBytes) - j);
			}

			// received a whole buffer?
			if (numBytes < bytesPerLine())
				break;
			writeNewLine(outStream);
		}
		// encode the suffix of the entire buffer
		encodeLineSuffix(outStream);
	}

	/** Encode the <I>bytes</I> array input into a string */
	public String encodeBytes(byte[] bytes) {
		// Empty input produces no lines at all, only whatever encodeLineSuffix writes.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);

		try {
			encodeStream(inStream, outStream);
			// ISO-8859-1 maps each output byte to one char, so the encoded bytes reach the string
			// unchanged.
			return outStream.toString("8859_1");
		} catch (Exception e) {
			// Every failure, including a subclass IOException, is rethrown as an unchecked Error.
			throw new Error("CharacterEncoder.encode internal error");
		}
	}

	protected abstract int bytesPerAtom();

	protected abstract int bytesPerLine();

	protected abstract void encodeAtom(OutputStream outstream,
			byte[] buffer,
			int offset,
			int len)
			throws IOException;
}
