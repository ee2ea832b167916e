/*
 * Template for the installer's selection windows. The constructor builds a fixed-size frame with a
 * banner, a header, a folder row inside contenidoPanel and a navigation bar, and subclasses add
 * their own widgets to contenidoPanel and implement ejecuta. Changing the folder with Enter or
 * Examinar calls the carpetaSeleccionada hook, the action button calls ejecuta, and Cancel exits.
 * Helpers turn the field into an absolute path, find the installed version under it and swap to a
 * progress window. The subclasses' ejecuta methods validate the input, configure their controller,
 * call muestraProgreso and then start the controller.
 */
package org.um.atica.fundeweb.visual.comun;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import org.um.atica.fundeweb.util.Constantes;

/**
 * Ventana de selección con el marco de MainFundeweb: banner, cabecera, la carpeta de FundeWeb,
 * el contenido de cada tarea y la navegación con su botón de acción y Cancelar.
 */
public abstract class SelectorFundeweb {

	private static Logger log = Logger.getLogger(SelectorFundeweb.class.getName());
	protected JFrame frame;
	/**
	 * Panel with a null layout, 510 by 353 px, where subclasses place their widgets with setBounds
	 * below the folder row, which spans y 20 to 65.
	 */
	protected JPanel contenidoPanel;
	protected JTextField carpetaField;
	protected JButton accionBtn;

	protected SelectorFundeweb(String instrucciones, String textoAccion) {
		frame = new JFrame();
		frame.setResizable(false);
		frame.setBounds(100, 100, 658, 481);
		// Closing the selector ends the application.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle(Constantes.TITULO_INSTALADOR);
		frame.getContentPane().setLayout(null);
		// Both images are loaded from the classpath root through this class's loader.
		frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("icon_fw.png")).getImage());

		JLabel banner = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("banner.png")));
		banner.setBounds(0, 0, 142, 449);
		frame.getContentPane().add(banner);

		JPanel intruccionesPanel = new JPanel();
		intruccionesPanel.setBorder(new MatteBorder(0, 2, 2, 0, new Color(128, 128, 128)));
		intruccionesPanel.setBounds(142, 0, 510, 49);
		intruccionesPanel.setBackground(Color.WHITE);
		intruccionesPanel.setLayout(null);
		frame.getContentPane().add(intruccionesPanel);

		JLabel instaladorLabel = new JLabel("Centro de Sistemas - Entidad Ejemplo");
		instaladorLabel.setBounds(6, 6, 300, 16);
		instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
		intruccionesPanel.add(instaladorLabel);

		JLabel lblInstrucciones = new JLabel(instrucciones);
		lblInstrucciones.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblInstrucciones.setBounds(6, 28, 495, 15);
		intruccionesPanel.add(lblInstrucciones);

		contenidoPanel = new JPanel();
		contenidoPanel.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128, 128, 128)));
		contenidoPanel.setBounds(142, 48, 510, 353);
		contenidoPanel.setLayout(null);
		frame.getContentPane().add(contenidoPanel);

		JLabel lblCarpeta = new JLabel("Carpeta de FundeWeb:");
		lblCarpeta.setBounds(22, 20, 300, 16);
		contenidoPanel.add(lblCarpeta);

		carpetaField = new JTextField();
		carpetaField.setBounds(22, 40, 356, 25);
		// Fires when Enter is pressed in the field.
		carpetaField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				carpetaSeleccionada();
			}
		});
		contenidoPanel.add(carpetaField);

		JButton examinarBtn = new JButton("Examinar...");
		examinarBtn.setBounds(388, 40, 100, 25);
		examinarBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens at the folder currently typed and accepts only directories;
				// cancelling leaves both the field and the hook untouched.
				JFileChooser selector = new JFileChooser(carpetaField.getText());
				selector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (selector.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					carpetaField.setText(selector.getSelectedFile().getAbsolutePath());
					carpetaSeleccionada();
				}
			}
		});
		contenidoPanel.add(examinarBtn);

		JPanel navegacionPanel = new JPanel();
		navegacionPanel.setBounds(142, 399, 510, 50);
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(128, 128, 128)));
		navegacionPanel.setLayout(null);
		frame.getContentPane().add(navegacionPanel);

		accionBtn = new JButton(textoAccion);
		accionBtn.setBounds(312, 16, 89, 23);
		accionBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ejecuta();
			}
		});
		navegacionPanel.add(accionBtn);

		JButton cancelBtn = new JButton(Constantes.CANCELAR);
		cancelBtn.setBounds(411, 16, 89, 23);
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		navegacionPanel.add(cancelBtn);
	}

	public JFrame getFrame() {
		return frame;
	}

	/**
	 * Lanza la tarea con lo elegido en la ventana
	 */
	protected abstract void ejecuta();

	/**
	 * Se llama cuando cambia la carpeta (Examinar o Intro en el campo)
	 */
	protected void carpetaSeleccionada() {
	}

	/**
	 * Rellena la carpeta y la carga; una ruta null deja el campo vacío
	 */
	protected void setCarpeta(String carpeta) {
		// Subclasses call this at the end of their own constructors, after building the widgets
		// their carpetaSeleccionada uses. Calling the hook from this constructor would run it
		// before those fields exist.
		if (carpeta != null) {
			carpetaField.setText(carpeta);
			carpetaSeleccionada();
		}
	}

	protected String getCarpeta() {
		// Trims the text and resolves it against the working directory, so an empty field yields
		// the working directory itself; this is why the install selector checks for empty text
		// first.
		return new File(carpetaField.getText().trim()).getAbsolutePath();
	}

	/**
	 * Devuelve &lt;carpeta&gt;/FundeWeb/&lt;version padre&gt;
	 */
	protected String getRutaVersionPadre(String versionPadre) {
		// Example on Linux: folder /home/u and version padre 2.0 give /home/u/ +
		// DIRECTORIO_FUNDEWEB + /2.0.
		return new StringBuilder(getCarpeta()).append(File.separatorChar).append(Constantes.DIRECTORIO_FUNDEWEB)
				.append(File.separatorChar).append(versionPadre).toString();
	}

	/**
	 * Lee el version.txt de FundeWeb/&lt;version padre&gt;/ bajo la carpeta elegida
	 * @return la versión con formato arquitectura-SO-versión, o null si la carpeta no tiene instalación
	 */
	protected String leeVersionInstalada() {
		String version = null;
		File[] versionesPadre = new File(getCarpeta(), Constantes.DIRECTORIO_FUNDEWEB).listFiles();
		if (versionesPadre != null) {
			// Every subfolder is read, and the last one in sorted order that has a version file
			// wins. With 1.5 and 2.0 both present, the value from 2.0 is returned. Sorting
			// compares path strings, so 10.0 comes before 2.0.
			Arrays.sort(versionesPadre);
			for (File versionPadre : versionesPadre) {
				File ficheroVersion = new File(versionPadre, Constantes.FICHERO_VERSION);
				try {
					if (ficheroVersion.isFile()) {
						// Read with the platform's default charset and trimmed, so a trailing
						// newline is dropped.
						version = new String(Files.readAllBytes(ficheroVersion.toPath())).trim();
					}
				} catch (IOException e) {
					// A read error is logged and skipped, keeping any value found in an earlier
					// folder.
					log.warning(new StringBuilder("Error leyendo ").append(ficheroVersion).append(": ")
							.append(e.getMessage()).toString());
				}
			}
		}
		return version;
	}

	protected void avisa(String mensaje) {
		JOptionPane.showMessageDialog(frame, mensaje, Constantes.TITULO_INSTALADOR, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Muestra la vista de progreso en su propia ventana: en el sitio de esta, que se cierra, o a
	 * su derecha, dejándola a la vista
	 */
	protected void muestraProgreso(boolean cierraSelector) {
		JFrame ventana = new JFrame(Constantes.TITULO_INSTALADOR);
		ventana.setResizable(false);
		ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		ventana.setIconImage(frame.getIconImage());
		ventana.setContentPane(new ProgresoFundeweb());
		ventana.pack();
		ventana.setLocation(frame.getX() + (cierraSelector ? 0 : frame.getWidth()), frame.getY());
		if (cierraSelector) {
			frame.dispose();
		} else {
			// With the selector left open, disabling the button stops the task from being launched
			// a second time.
			accionBtn.setEnabled(false);
		}
		ventana.setVisible(true);
	}

}
