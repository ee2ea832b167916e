/*
 * Shared JUnit base for the program's tests. A static setup starts one embedded Apache FtpServer
 * for the whole JVM, publishes its address as system properties, and starts a Swing timer that
 * keeps disposing dialogs. A static failure counter is set by fallaDescarga and consumed by the
 * server's ftplet, which answers 550 to the chosen downloads; the @After method resets it after
 * every test. Subclasses get a fresh TemporaryFolder per test plus UTF-8 helpers to write and read
 * files in it.
 */
package org.um.atica.fundeweb;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base de las pruebas: una carpeta temporal, el servidor FTP en proceso sobre stubs/ftp (anónimo,
 * solo lectura, en un puerto libre de esta máquina) compartido por todas, que puede hacer fallar
 * las descargas de un fichero, y lectura y escritura de ficheros de prueba. Cada diálogo que
 * muestra el programa se cierra como si el usuario pulsara Aceptar.
 */
public abstract class EntornoPrueba {

	/**
	 * Static, so every subclass sees the same server; non-null means it is already running.
	 */
	private static FtpServer servidor;

	private static String ficheroQueFalla;

	private static int fallosPendientes;

	/** Las próximas descargas del fichero fallan, tantas veces como se indica. */
	public static synchronized void fallaDescarga(String fichero, int veces) {
		ficheroQueFalla = fichero;
		fallosPendientes = veces;
	}

	/**
	 * Post-decrement: with veces 2, the first two matching calls see 2 and 1 and fail, the third
	 * sees 0 and passes, leaving -1, and later calls keep passing. Non-matching names, including
	 * any name while ficheroQueFalla is null, leave the counter untouched.
	 */
	private static synchronized boolean debeFallar(String fichero) {
		return fichero.equals(ficheroQueFalla) && fallosPendientes-- > 0;
	}

	/**
	 * Clearing the setup here keeps a leftover count from breaking the next test's downloads.
	 */
	@After
	public void sinFallos() {
		fallaDescarga(null, 0);
	}

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * JUnit runs this once per test class, but the null check means only the first class starts
	 * the server, which then keeps running for later classes.
	 */
	@BeforeClass
	public static synchronized void arrancaServidorFtp() throws Exception {
		if (servidor != null) {
			return;
		}
		int puerto;
		// Port 0 lets the OS pick a free port; the socket is closed right away so the FTP listener
		// can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			puerto = socket.getLocalPort();
		}
		BaseUser anonimo = new BaseUser();
		anonimo.setName("anonymous");
		// Resolved against the working directory, so stubs/ftp must exist there.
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
		// Compares the raw RETR argument, so the name given to fallaDescarga must match exactly
		// what the client requests. SKIP stops FtpServer from serving the file after the 550
		// reply; DEFAULT lets the download go ahead.
		fabrica.setFtplets(Collections.<String, Ftplet>singletonMap("fallos", new DefaultFtplet() {
			@Override
			public FtpletResult onDownloadStart(FtpSession sesion, FtpRequest peticion) throws FtpException, IOException {
				if (!debeFallar(peticion.getArgument())) {
					return FtpletResult.DEFAULT;
				}
				sesion.write(new DefaultFtpReply(FtpReply.REPLY_550_REQUESTED_ACTION_NOT_TAKEN, "Fallo de prueba"));
				return FtpletResult.SKIP;
			}
		}));
		servidor = fabrica.createServer();
		servidor.start();
		// These let code under test find this server; ReparacionTest overrides the port to
		// simulate an unreachable one.
		System.setProperty("fundeweb.ftp", "127.0.0.1");
		System.setProperty("fundeweb.ftp.puerto", String.valueOf(puerto));

		// A Swing Timer repeats by default and fires on the event thread every 50 ms. A modal
		// dialog is therefore disposed within that time, and its blocking show call returns. The
		// timer is never stopped.
		new Timer(50, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window ventana : Window.getWindows()) {
					if (ventana instanceof JDialog && ventana.isShowing()) {
						ventana.dispose();
					}
				}
			}
		}).start();
	}

	public static void escribe(File fichero, String texto) throws IOException {
		// Missing parent directories are created, and an existing file is overwritten.
		fichero.getParentFile().mkdirs();
		Files.write(fichero.toPath(), texto.getBytes(StandardCharsets.UTF_8));
	}

	public static String lee(File fichero) throws IOException {
		return new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
	}

}
