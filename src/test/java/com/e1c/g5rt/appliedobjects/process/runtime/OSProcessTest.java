/*
 * Checks OSProcess end to end by running real shell commands (sh, sort, tr, sleep, pwd), so the
 * tests need a Unix-like system. Each test sets a command on the builder, builds a process, starts
 * it, then reads its streams, exit code, pid and liveness. The process keeps asking the builder
 * that made it, so a later builder setting such as shouldRedirectErrorStream also changes a
 * process already built. A process must be started before its streams are taken, and must finish
 * before it can be started again.
 */
package com.e1c.g5rt.appliedobjects.process.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.g5rt.appliedobjects.api.IBslServiceProvider;
import com.e1c.g5rt.appliedobjects.process.common.OsProcessType;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.xbsl.api.exceptions.IllegalArgumentBslException;
import com.e1c.g5rt.xbsl.api.exceptions.IllegalStateBslException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.threeten.bp.Duration;

class OSProcessTest {

	/**
	 * The provider is found through ServiceLoader, so the module's service registration must be on
	 * the test path. JUnit by default makes a new test instance for each test method, so each test
	 * gets a fresh builder.
	 */
	private final OSProcessBuilder builder = new OSProcessBuilder(
			(IOSProcessPermissionProvider) ServiceLoader.load(IBslServiceProvider.class).findFirst()
					.orElseThrow().getServiceInstance());

	private OSProcess build(String... command) {
		builder.setCommand(List.of(command));
		return builder.build();
	}

	/**
	 * readAllBytes returns only at end of stream, that is, once every writer of the process output
	 * has closed it. The bytes are decoded with the platform charset, which is enough because the
	 * tests use only ASCII.
	 */
	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes());
	}

	/**
	 * Closing the stream gives the child end of input; sort, for one, prints nothing until it gets
	 * it.
	 */
	private static void write(OSProcess process, String text) throws IOException {
		try (var in = process.getOSProcessInputStream()) {
			in.write(text.getBytes());
		}
	}

	@Test
	void discoveryGivesProviderThatLetsEveryCommandLaunch() {
		final var provider = ServiceLoader.load(IBslServiceProvider.class).findFirst().orElseThrow();
		assertInstanceOf(OSProcessServiceProvider.class, provider);
		((IOSProcessPermissionProvider) provider.getServiceInstance()).checkCanLaunch(List.of("rm", "/x"));
	}

	@Test
	void runsCommandAndGivesOutputExitCodeAndPid() throws IOException {
		final var process = build("sh", "-c", "echo hello; exit 3");
		process.start(null);
		assertInstanceOf(BigDecimal.class, process.getPid());
		assertEquals("hello\n", read(process.getOSProcessStream()));
		assertTrue(process.waitForCompletion());
		assertEquals(BigDecimal.valueOf(3), process.getExitCode());
		assertFalse(process.isAlive());
	}

	@Test
	void startsInDirectoryAndRefusesMissingDirectoryOrFile(@TempDir Path dir) throws IOException {
		final var process = build("pwd");
		process.start(dir.toString());
		assertEquals(dir.toRealPath() + "\n", read(process.getOSProcessStream()));
		process.waitForCompletion();
		// Files.createFile returns the new path, so the list holds one path that does not exist
		// and one that is a regular file, not a directory. Both must fail with a message naming
		// the command and the directory.
		for (final Path wrong : List.of(dir.resolve("missing"), Files.createFile(dir.resolve("file")))) {
			final var e = assertThrows(IllegalArgumentBslException.class, () -> process.start(wrong.toString()));
			assertTrue(e.getMessage().contains("pwd") && e.getMessage().contains(wrong.toString()), e.getMessage());
		}
	}

	@Test
	void mergesErrorStreamUnlessToldNot() throws IOException {
		final var process = build("sh", "-c", "echo out; echo err >&2");
		assertTrue(process.areErrorAndOutputStreamsMerged());
		process.start(null);
		assertEquals("out\nerr\n", read(process.getOSProcessStream()));

		// The built process reads this setting from its builder, so the already built process sees
		// it at once.
		builder.shouldRedirectErrorStream(false);
		assertFalse(process.areErrorAndOutputStreamsMerged());
		// Waiting first matters because start throws while the process still runs.
		process.waitForCompletion();
		process.start(null);
		assertEquals("out\n", read(process.getOSProcessStream()));
		assertEquals("err\n", read(process.getOSProcessErrorStream()));
	}

	@Test
	void writesStandardInput() throws IOException {
		final var process = build("sort");
		process.start(null);
		write(process, "b\nc\na\n");
		assertEquals("a\nb\nc\n", read(process.getOSProcessStream()));
	}

	@Test
	void pipelineGivesLastStageOutputAndExitCode() throws IOException {
		// Output "hello\n" goes through tr and becomes "HELLO\n", and cat then copies it. The exit
		// code 4 comes from the last stage only.
		final var process = build("echo", "hello");
		process.addCommandToPipe(List.of("tr", "a-z", "A-Z"));
		process.addCommandToPipe(List.of("sh", "-c", "cat; exit 4"));
		process.start(null);
		assertEquals("HELLO\n", read(process.getOSProcessStream()));
		process.waitForCompletion();
		assertEquals(BigDecimal.valueOf(4), process.getExitCode());

		// The earlier stages are kept, so the next start runs a four-stage pipeline. Its failure
		// gives the general pipeline message rather than a command name.
		process.addCommandToPipe(List.of("no-such-command-in-pipe"));
		final var e = assertThrows(IllegalStateBslException.class, () -> process.start(null));
		assertEquals(IMessagesList.Messages.unable_to_start_pipeline(), e.getMessage());
	}

	@Test
	void timedWaitRunsOutThenStopEndsProcess() {
		final var process = build("sleep", "30");
		process.start(null);
		// A 200 ms wait on a 30 s sleep runs out and returns false. Until the process ends, the
		// exit code is Undefined, not a number.
		assertFalse(process.waitForCompletion(Duration.ofMillis(200)));
		assertSame(UndefinedG5Type.VALUE_INSTANCE, process.getExitCode());
		assertTrue(process.isAlive());
		process.stop();
		assertTrue(process.waitForCompletion(Duration.ofSeconds(10)));
		assertFalse(process.isAlive());
	}

	@Test
	void beforeStartAndRestart() throws IOException {
		final var process = build("sh", "-c", "read line; echo $line");
		assertThrows(IllegalStateBslException.class, process::getOSProcessStream);
		assertThrows(IllegalStateBslException.class, process::getOSProcessErrorStream);
		assertThrows(IllegalStateBslException.class, process::getOSProcessInputStream);
		// Before any start the exit code is zero and the pid is Undefined, and waiting returns
		// true at once.
		assertEquals(BigDecimal.ZERO, process.getExitCode());
		assertSame(UndefinedG5Type.VALUE_INSTANCE, process.getPid());
		assertFalse(process.isAlive());
		assertTrue(process.waitForCompletion());

		process.start(null);
		assertThrows(IllegalStateBslException.class, () -> process.start(null));
		write(process, "first\n");
		assertEquals("first\n", read(process.getOSProcessStream()));
		process.waitForCompletion();
		process.start(null);
		write(process, "second\n");
		assertEquals("second\n", read(process.getOSProcessStream()));
	}

	@Test
	void failedStartNamesCommandAndEmptyCommandIsRefused() {
		final var process = build("no-such-command", "arg");
		final var e = assertThrows(IllegalStateBslException.class, () -> process.start(null));
		// The message shows the command and its arguments joined by one space.
		assertTrue(e.getMessage().contains("no-such-command arg"), e.getMessage());
		assertThrows(IllegalArgumentBslException.class, () -> builder.setCommand(List.of()));
		assertThrows(IllegalArgumentBslException.class, () -> process.addCommandToPipe(List.of()));
	}

	@Test
	void valueTypeIsOsProcessType() {
		assertSame(OsProcessType.INSTANCE, build("true").getG5Type());
	}

	@Test
	void permissionIsAskedOnBuildAndEachPipedCommandAndRefusalStopsLaunch() throws IOException {
		// List.contains matches whole elements, so any command that has "rm" as its name or as one
		// of its arguments is refused.
		final var refusingRm = new OSProcessBuilder(command -> {
			if (command.contains("rm")) {
				throw new IllegalStateBslException("refused");
			}
		});
		refusingRm.setCommand(List.of("echo", "hello"));
		final var process = refusingRm.build();
		process.addCommandToPipe(List.of("cat"));
		assertThrows(IllegalStateBslException.class, () -> process.addCommandToPipe(List.of("rm")));
		// The refused stage was not added, so the start runs echo through cat only.
		process.start(null);
		assertEquals("hello\n", read(process.getOSProcessStream()));
		refusingRm.setCommand(List.of("rm"));
		assertThrows(IllegalStateBslException.class, refusingRm::build);
	}
}
