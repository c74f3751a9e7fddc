package io.nordanix.annotations.junit.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.PrintStream;

/**
 * Print stream that writes to the wrapped stream and also keeps a per-thread copy of the output,
 * used to capture System.out and System.err.
 */
public class MultiplexPrintStream extends PrintStream implements Appendable, Closeable {
	/**
	 * Each thread keeps its own buffer, so parallel tests do not mix captured output.
	 */
	private final ThreadLocal<ByteArrayOutputStream> nordanixOutput = ThreadLocal.withInitial(ByteArrayOutputStream::new);
	private final PrintStream originalPrintStream;

	public MultiplexPrintStream(PrintStream printStream) {
		super(printStream);
		originalPrintStream = printStream;
	}

	public PrintStream getOriginalPrintStream() {
		return originalPrintStream;
	}

	/**
	 * Decodes with the platform default charset and clears only the calling thread's buffer.
	 */
	public String getOutputContentAndReset() {
		final ByteArrayOutputStream stream = getOutputStream();
		final String outputContent = stream.toString();
		stream.reset();

		return outputContent;
	}

	private ByteArrayOutputStream getOutputStream() {
		return nordanixOutput.get();
	}

	/**
	 * Both overrides copy to the thread buffer first and then pass bytes to the wrapped stream, so
	 * console output is unchanged.
	 */
	@Override
	public void write(int b) {
		getOutputStream().write(b);
		super.write(b);
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		getOutputStream().write(buf, off, len);
		super.write(buf, off, len);
	}
}
