// Does the host runtime's part, in short: finds the module through ServiceLoader, runs the command
// given on the command line in the current directory, copies its output to standard output and
// prints its exit code. Run it as the README shows.
import com.e1c.g5rt.appliedobjects.api.IBslServiceProvider;
import com.e1c.g5rt.appliedobjects.process.runtime.IOSProcessPermissionProvider;
import com.e1c.g5rt.appliedobjects.process.runtime.OSProcessBuilder;

import java.util.List;
import java.util.ServiceLoader;

public class RunCommand {

	public static void main(String[] args) throws Exception {
		final var serviceProvider = ServiceLoader.load(IBslServiceProvider.class).findFirst().orElseThrow();
		final var builder = new OSProcessBuilder(
				(IOSProcessPermissionProvider) serviceProvider.getServiceInstance());
		builder.setCommand(List.of(args));
		final var process = builder.build();
		process.start(null);
		process.getOSProcessStream().transferTo(System.out);
		process.waitForCompletion();
		System.out.println("exit code: " + process.getExitCode());
	}
}
