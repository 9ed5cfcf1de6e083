package com.e1c.g5rt.appliedobjects.process.runtime;

import com.e1c.g5i18n.MessagesFactory;

/**
 * The module's message texts. They stand in IMessagesList.properties, under the method names.
 */
interface IMessagesList {

	IMessagesList Messages = MessagesFactory.create(IMessagesList.class);

	String process_is_already_started();

	String error_getting_stream_before_start();

	String error_while_process_start(String command);

	String error_while_process_start_in_directory(String command, String directory);

	String unable_to_start_pipeline();
}
