/*
 * Wraps an operating-system process for the scripting runtime. It holds a sentinel that never runs
 * until start replaces it with the Process returned by the IProcessStateChanger. Launching, piping
 * and pipeline shutdown are delegated to that changer, while waits, exit code, pid and streams are
 * read from the current Process. Before start, the stream getters throw, the waits succeed at once
 * and the exit code reads as 0.
 */
package com.e1c.g5rt.appliedobjects.process.runtime;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appliedobjects.process.common.OsProcessType;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5WritableStream;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.xbsl.api.exceptions.IllegalStateBslException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.Duration;

public final class OSProcess implements IG5TypeHolder {

	private final IProcessStateChanger processStateChanger;

	/**
	 * Never null: it starts as NOT_STARTED_PROCESS, so the other methods call it without null
	 * checks.
	 */
	private Process process;
	/**
	 * 'true' if the 'pid' method of {@link Process} is available (java 9 and later).<br/>
	 * The method is obtained via reflection<br/>
	 * (see {@link OSProcess#getPid()})
	 */
	private Boolean isMethodGetPidSupported;
	/**
	 * Set by isMethodGetPidSupported only when the lookup succeeds.
	 */
	private Method methodGetPid;

	OSProcess(IProcessStateChanger processStateChanger) {
		this.processStateChanger = processStateChanger;
		process = NOT_STARTED_PROCESS;
	}

	@Override
	public IG5Type getG5Type() {
		return OsProcessType.INSTANCE;
	}

	public boolean isAlive() {
		return process.isAlive();
	}

	public void addCommandToPipe(List<String> commandWithArguments) {
		processStateChanger.addCommandToPipe(commandWithArguments);
	}

	public Object getPid() {
		// Null means not yet probed, so the reflection lookup runs once per instance and its
		// result is cached.
		if (isMethodGetPidSupported == null) {
			isMethodGetPidSupported = isMethodGetPidSupported();
		}
		if (!isMethodGetPidSupported) {
			return UndefinedG5Type.VALUE_INSTANCE;
		}
		try {
			// The boxed Long returned by pid is converted to BigDecimal, the runtime's numeric
			// type.
			return BigDecimal.valueOf((Long) methodGetPid.invoke(process));
		}
		catch (IllegalAccessException | InvocationTargetException e) {
			return UndefinedG5Type.VALUE_INSTANCE;
		}
	}

	public void start(@Nullable String directory) {
		// Only a live process blocks start; a finished one can be replaced by starting again.
		if (process.isAlive()) {
			throw new IllegalStateBslException(
					IMessagesList.Messages.process_is_already_started());
		}
		process = processStateChanger.start(directory);
	}

	public boolean waitForCompletion() {
		try {
			process.waitFor();
		}
		catch (InterruptedException e) {
			// An interrupt while waiting is reported as false, the same value the timed overload
			// gives on timeout.
			return false;
		}
		return true;
	}

	public void stop() {
		// Destroys the last stage first, then every stage the changer recorded for a pipeline.
		process.destroy();
		processStateChanger.stopPipeline();
	}

	public Object getExitCode() {
		try {
			// exitValue throws IllegalThreadStateException while the process is still running,
			// which maps to Undefined.
			return BigDecimal.valueOf(process.exitValue());
		}
		catch (IllegalThreadStateException itse) {
			return UndefinedG5Type.VALUE_INSTANCE;
		}
	}

	public G5ReadableStream getOSProcessStream() {
		// Identity comparison with the sentinel tells whether start has run.
		if (process != NOT_STARTED_PROCESS) {
			// The child's standard output, which also carries stderr when the streams are merged.
			return G5ReadableStream.wrap(process.getInputStream());
		}
		throw new IllegalStateBslException(
				IMessagesList.Messages.error_getting_stream_before_start());
	}

	public G5ReadableStream getOSProcessErrorStream() {
		if (process != NOT_STARTED_PROCESS) {
			return G5ReadableStream.wrap(process.getErrorStream());
		}
		throw new IllegalStateBslException(
				IMessagesList.Messages.error_getting_stream_before_start());
	}

	public G5WritableStream getOSProcessInputStream() {
		if (process != NOT_STARTED_PROCESS) {
			// Process.getOutputStream feeds the child's standard input, hence a writable stream.
			return G5WritableStream.wrap(process.getOutputStream());
		}
		throw new IllegalStateBslException(
				IMessagesList.Messages.error_getting_stream_before_start());
	}

	public boolean areErrorAndOutputStreamsMerged() {
		return processStateChanger.areErrorAndOutputStreamsMerged();
	}

	public boolean waitForCompletion(Duration duration) {
		try {
			// The duration is truncated to whole milliseconds, and false means the time ran out
			// before exit.
			return process.waitFor(duration.toMillis(), TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
			return false;
		}
	}

	private boolean isMethodGetPidSupported() {
		try {
			// Process.pid exists only from Java 9, so it is looked up by name rather than called
			// directly.
			methodGetPid = Process.class.getDeclaredMethod("pid");
		}
		catch (NoSuchMethodException e) {
			return false;
		}
		return true;
	}

	/**
	 * Sentinel for the not-started state, shared by all instances: it reports not alive and exit
	 * code 0, gives empty streams, and its destroy does nothing.
	 */
	private static final Process NOT_STARTED_PROCESS = new Process() {
		@Override
		public OutputStream getOutputStream() {
			// Anything written goes into an in-memory buffer that nothing reads.
			return new ByteArrayOutputStream(0);
		}

		@Override
		public InputStream getInputStream() {
			return new ByteArrayInputStream(new byte[0]);
		}

		@Override
		public InputStream getErrorStream() {
			return new ByteArrayInputStream(new byte[0]);
		}

		@Override
		public int waitFor() {
			return 0;
		}

		@Override
		public int exitValue() {
			return 0;
		}

		@Override
		public void destroy() {
		}

		@Override
		public boolean isAlive() {
			return false;
		}
	};
}
