/*
 * Collects the main command and any piped commands, checks them with the permission provider, and
 * launches them as one process or as a pipeline. build passes the builder itself to the new
 * OSProcess as its IProcessStateChanger, so setCommand should come first, and later start and
 * stopPipeline calls arrive through that OSProcess. A single command is started directly. Several
 * are chained with ProcessBuilder.startPipeline, found by reflection, and the started stages are
 * kept so all can be destroyed together.
 */
package com.e1c.g5rt.appliedobjects.process.runtime;

import com.e1c.g5rt.utils.common.G5Preconditions;
import com.e1c.g5rt.xbsl.api.exceptions.IllegalArgumentBslException;
import com.e1c.g5rt.xbsl.api.exceptions.IllegalStateBslException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OSProcessBuilder implements IProcessStateChanger {

	private final IOSProcessPermissionProvider permissionProvider;

	/**
	 * Stages in launch order; the main command is first only if setCommand is called before
	 * addCommandToPipe.
	 */
	private final List<List<String>> processesPipeLineCommands = new ArrayList<>();

	private List<String> command = Collections.emptyList();
	/**
	 * Defaults to merging stderr into stdout, and is applied to every stage built.
	 */
	private boolean redirectErrorStream = true;
	/**
	 * Stays empty until a pipeline starts, so stopPipeline does nothing after a single-command
	 * start.
	 */
	private List<?> startedPipeline = Collections.emptyList();
	
	/**
	 * see {@link ProcessBuilder#startPipeline(List)}
	 */
	private Method methodStartPipeline;

	public OSProcessBuilder(IOSProcessPermissionProvider permissionProvider) {
		this.permissionProvider = permissionProvider;
	}

	/**
	 * Sets the main command and also adds it to the pipeline.
	 */
	public void setCommand(List<String> command) {
		G5Preconditions.checkIsNotNullOrEmpty(command);
		this.command = command;
		// Each call appends, so calling setCommand twice yields a two-stage pipeline.
		processesPipeLineCommands.add(command);
	}
	
	public void shouldRedirectErrorStream(boolean redirectErrorStream) {
		this.redirectErrorStream = redirectErrorStream;
	}

	@Override
	public void addCommandToPipe(List<String> command) {
		G5Preconditions.checkIsNotNullOrEmpty(command);
		// Piped commands are checked as they are added; the main command is checked in build.
		permissionProvider.checkCanLaunch(command);
		processesPipeLineCommands.add(command);
	}

	@Override
	public boolean areErrorAndOutputStreamsMerged() {
		return redirectErrorStream;
	}

	@Override
	public Process start(String directory) {
		// Exactly one stage is started with a plain ProcessBuilder, with no reflection.
		if (processesPipeLineCommands.size() == 1) {
			final var processBuilder = createProcessBuilder(this.command, directory);
			try {
				return processBuilder.start();
			}
			catch (IOException e) {
				throw new IllegalStateBslException(
						IMessagesList.Messages.error_while_process_start(String.join(" ",
								processBuilder.command())), e);
			}
		}
		// pipeline
		if (isPipelineSupported()) {
			final List<ProcessBuilder> pipedProcesses = new ArrayList<>(processesPipeLineCommands.size());
			for (final List<String> command : processesPipeLineCommands) {
				pipedProcesses.add(createProcessBuilder(command, directory));
			}
			// Earlier stages' stderr can't be read here, so it is discarded instead of filling a pipe.
			pipedProcesses.subList(0, pipedProcesses.size() - 1)
					.forEach(stage -> stage.redirectError(ProcessBuilder.Redirect.DISCARD));
			return startPipelineAndGetLastProcess(pipedProcesses);
		}
		throw new IllegalStateBslException(IMessagesList.Messages.unable_to_start_pipeline());
	}

	@Override
	public void stopPipeline() {
		// Elements are untyped because the list came back through reflection.
		startedPipeline.forEach(stage -> ((Process) stage).destroy());
	}
	
	public OSProcess build() {
		permissionProvider.checkCanLaunch(command);
		return new OSProcess(this);
	}
	
	private boolean isPipelineSupported() {
		try {
			// startPipeline exists only from Java 9.
			methodStartPipeline = ProcessBuilder.class.getDeclaredMethod("startPipeline", List.class);
		}
		catch (NoSuchMethodException e) {
			return false;
		}
		return true;
	}

	private ProcessBuilder createProcessBuilder(List<String> command, String directory) {
		final var processBuilder = new ProcessBuilder(command);
		// Copies the current JVM environment into the child's environment map.
		processBuilder.environment().putAll(System.getenv());
		
		if (directory != null) {
			File dir = new File(directory);
			// A missing path or a path to a file fails before anything starts, and the error names
			// the command and the directory.
			if (!dir.exists() || !dir.isDirectory()) {
				throw new IllegalArgumentBslException(
						IMessagesList.Messages.error_while_process_start_in_directory(String.join(" ",
								processBuilder.command()), directory));
			}
			processBuilder.directory(dir);
		}
		
		processBuilder.redirectErrorStream(redirectErrorStream);
		return processBuilder;
	}

	private Process startPipelineAndGetLastProcess(List<ProcessBuilder> pipedProcesses) {
		try {
			// The method is static, so the target is null; an IOException from a stage that fails
			// to start arrives wrapped in InvocationTargetException.
			var result = methodStartPipeline.invoke(null, pipedProcesses);
			if (!(result instanceof List)) {
				return null;
			}
			startedPipeline = (List<?>) result;
			// The caller reads the last stage's output; with three stages that is index 2.
			final var processResult = startedPipeline.get(pipedProcesses.size() - 1);
			if (!(processResult instanceof Process)) {
				return null;
			}
			return (Process) processResult;
		}
		catch (IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateBslException(IMessagesList.Messages.unable_to_start_pipeline(), e);
		}
	}
}
