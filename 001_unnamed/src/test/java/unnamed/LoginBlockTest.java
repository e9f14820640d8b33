package unnamed;

import static org.junit.Assert.assertEquals;

import com.lanvitix.mobile.Fakes;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.concurrent.atomic.AtomicReference;
import jvva.applet.AppletStub;
import org.junit.Test;

public class LoginBlockTest
{
	/** The server side of one login as the README's layout gives it: the account is a / b, its player index 7. */
	static void serve(ServerSocket server, RSAPrivateKey key, AtomicReference<int[]> seeds) throws Exception
	{
		try (Socket socket = server.accept())
		{
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			assertEquals(6, in.read());
			out.write(new byte[] {0, 4, 1, 4, 0, 0});
			byte[] block = new byte[in.readUnsignedShort()];
			in.readFully(block);
			ByteBuffer body = ByteBuffer.wrap(block);
			assertEquals(231, body.getInt());
			body.getLong();
			byte[] sealed = new byte[body.getShort()];
			body.get(sealed);
			ByteBuffer rsa = ByteBuffer.wrap(new BigInteger(sealed).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray());
			assertEquals(1, rsa.get());
			seeds.set(new int[] {rsa.getInt(), rsa.getInt(), rsa.getInt(), rsa.getInt()});
			// The name and the password, each ended by a 0.
			StringBuilder fields = new StringBuilder();
			while (rsa.hasRemaining())
			{
				byte b = rsa.get();
				fields.append(b == 0 ? '/' : (char) b);
			}
			out.write(fields.toString().equals("a/b/") ? new byte[] {0, 0, 7} : new byte[] {1});
			out.flush();
			in.read();
		}
	}

	static void login(client game, String name, String password) throws Exception
	{
		ClientState.username = name;
		ClientState.password = password;
		client.setGameState(20);
		for (long end = System.currentTimeMillis() + 5000L; client.gameState * 2062449695 == 20
				&& System.currentTimeMillis() < end; Thread.sleep(10L))
		{
			game.processCycle((byte) 0);
		}
	}

	@Test
	public void theTypedNameAndPasswordLogInSeedingBothCiphersAndAWrongPasswordStaysOnTheForm() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		RSAPrivateKey key = (RSAPrivateKey) generator.generateKeyPair().getPrivate();
		AtomicReference<int[]> seeds = new AtomicReference<>();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			Thread peer = new Thread(() -> {
				try
				{
					serve(server, key, seeds);
					serve(server, key, new AtomicReference<>());
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			peer.start();
			client game = new client();
			game.setStub(Fakes.fake(AppletStub.class, "getParameter",
					(Fakes.Answer) args -> "rsaModulus".equals(args[0]) ? key.getModulus().toString(16) : null));
			GameClient.inputManager = new KeyFocusHandler();
			client.taskWorker = new TaskWorker();
			AreaDefinition.ownerPlayer = new WorldViewImpl(-1, 104, 104, 0, Toggle.FIRST);
			SceneJsonParser.worldAddress = server.getInetAddress().getHostAddress();
			TerrainProjector.callCount = server.getLocalPort() * 1703954689;

			login(game, "a", "b");
			assertEquals(30, client.gameState * 2062449695);
			assertEquals(7, client.localPlayerIndex * 1658742543);
			// Both directions run on the seeds the block carried; entering the game keyed one opcode (the heartbeat's).
			IsaacRandom out = new IsaacRandom(seeds.get());
			out.nextValueAdvanced(1683002130);
			assertEquals(out.nextValueAdvanced(1683002130), client.packetWriter.connection.nextValueAdvanced(1683002130));
			assertEquals(new IsaacRandom(seeds.get()).nextValueAdvanced(1683002130), client.packetWriter.cache.isaac.nextValueAdvanced(1683002130));
			client.packetWriter.channel.close();
			client.packetWriter.channel = null;

			ClientState.screenIndex = 2 * 1310471197;
			login(game, "a", "c");
			client.taskWorker.stop(0);
			peer.join(5000L);
			assertEquals(10, client.gameState * 2062449695);
			assertEquals(2, ClientState.screenIndex * -63164875);
			assertEquals(Constants2.loginInvalidLine1, ClientState.messageLine1);
		}
	}
}
