/*
 * Part of the stand-in server (stubs/server): serves the com.obnotia protocol's frames (a HeadPack length
 * header, then the body) on a server socket, one answer for each request body; used by Prize and Pay.
 */
package standin;

import com.obnotia.acs.sdk.common.protocol.HeadPack;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

final class Frames {
	interface Answer {
		byte[] answer(byte[] body);
	}

	/** Accepts connections in the background and answers each frame they send. */
	static void serve(String name, ServerSocket server, Answer answer) {
		StandIn.daemon(name, () -> {
			while (true) {
				try {
					Socket c = server.accept();
					StandIn.daemon(name + "-conn", () -> connection(c, answer));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void connection(Socket c, Answer answer) {
		try {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				int length = HeadPack.checkT2Header(head);
				if (length < 0) {
					break;
				}
				byte[] body = new byte[length];
				in.readFully(body);
				out.write(frame(answer.answer(body)));
				out.flush();
			}
		} catch (IOException ignored) {
		} finally {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	static byte[] frame(byte[] body) {
		byte[] framed = Arrays.copyOf(HeadPack.encodeLength(body.length), body.length + 4);
		System.arraycopy(body, 0, framed, 4, body.length);
		return framed;
	}
}
