package com.e1c.g5rt.appliedobjects.process.runtime;

import java.util.List;

/**
 * What an {@link OSProcess} asks of the builder that made it: the builder holds the commands and
 * starts them.
 */
interface IProcessStateChanger {

	void addCommandToPipe(List<String> commandWithArguments);

	boolean areErrorAndOutputStreamsMerged();

	/**
	 * Starts the command, or the pipeline, in the directory, or in the current one when it is null.
	 */
	Process start(String directory);

	/** Stops every stage of the pipeline that was started last. */
	void stopPipeline();
}
