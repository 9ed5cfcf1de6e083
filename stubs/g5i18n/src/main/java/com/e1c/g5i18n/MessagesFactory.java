// Stand-in for the host runtime's message factory.
package com.e1c.g5i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Makes the messages object of an interface whose methods return texts. The texts come from the
 * resource named after the interface, beside it ({@code IMessagesList.properties}), under the
 * method's name, and the method's arguments fill their {@code {0}}, {@code {1}} places.
 */
public final class MessagesFactory {

	private MessagesFactory() {
	}

	public static <T> T create(Class<T> messagesInterface) {
		final var texts = new Properties();
		try (InputStream in = messagesInterface.getResourceAsStream(
				messagesInterface.getSimpleName() + ".properties")) {
			texts.load(in);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return messagesInterface.cast(Proxy.newProxyInstance(messagesInterface.getClassLoader(),
				new Class<?>[] { messagesInterface }, (proxy, method, args) -> MessageFormat.format(
						texts.getProperty(method.getName(), method.getName()), args)));
	}
}
