package org.um.atica.fundeweb;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base de las pruebas: una carpeta temporal, el servidor FTP en proceso sobre stubs/ftp (anónimo,
 * solo lectura, en un puerto libre de esta máquina) compartido por todas, y lectura y escritura
 * de ficheros de prueba.
 */
public abstract class EntornoPrueba {

	private static FtpServer servidor;

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static synchronized void arrancaServidorFtp() throws Exception {
		if (servidor != null) {
			return;
		}
		int puerto;
		try (ServerSocket socket = new ServerSocket(0)) {
			puerto = socket.getLocalPort();
		}
		BaseUser anonimo = new BaseUser();
		anonimo.setName("anonymous");
		anonimo.setHomeDirectory(new File("stubs/ftp").getAbsolutePath());
		anonimo.setAuthorities(Collections.<Authority>singletonList(new ConcurrentLoginPermission(0, 0)));
		UserManager usuarios = new PropertiesUserManagerFactory().createUserManager();
		usuarios.save(anonimo);

		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(puerto);
		FtpServerFactory fabrica = new FtpServerFactory();
		fabrica.setUserManager(usuarios);
		fabrica.addListener("default", listener.createListener());
		servidor = fabrica.createServer();
		servidor.start();
		System.setProperty("fundeweb.ftp", "127.0.0.1");
		System.setProperty("fundeweb.ftp.puerto", String.valueOf(puerto));
	}

	public static void escribe(File fichero, String texto) throws IOException {
		fichero.getParentFile().mkdirs();
		Files.write(fichero.toPath(), texto.getBytes(StandardCharsets.UTF_8));
	}

	public static String lee(File fichero) throws IOException {
		return new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
	}

}
