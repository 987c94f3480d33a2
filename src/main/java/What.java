/**
 * Prints a fixed identification string to standard output and then returns.
 */
public class What {

	public static void main(final String[] args) {

		System.out
				.println("@(#)/repo/builder1/workspace/client_delivery/repo/crbs/build/lm/emas/moToolsLmU motools jvm \n@(#)CXC1725045/27 R523A75 2022-04-21 04:28:24 0a3fdbc8-c793211d-c147\n");

	}

}
