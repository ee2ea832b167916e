/*
 * Opens the installer's start window, where the user picks installation, update or repair. main
 * first initializes the shared ControladorInstalacion and then builds the window on the Swing
 * event thread. initialize places every panel and control at fixed pixel positions. Each of the
 * three action buttons prepares ControladorInstalacion, disposes this frame and shows the matching
 * selector window; Cancel ends the process. Logging configuration and the Nimbus look and feel are
 * loaded inside one try block, so a failure in either is only logged.
 */
package org.um.atica.fundeweb.visual.comun;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.ControladorInstalacion;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.visual.actualizacion.SelectorActualizacionFundeweb;
import org.um.atica.fundeweb.visual.instalacion.SelectorTipoInstalacionFundeweb;
import org.um.atica.fundeweb.visual.reparacion.SelectorReparacionFundeweb;

public class MainFundeweb {

	private JFrame frame;
	private static Logger log = Logger.getLogger(MainFundeweb.class.getName());
	private JRadioButton radioInstalServ;
	private JRadioButton radioInstalLocal;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Controller setup and window creation run together on the event dispatch thread, so the
		// controller is ready before any button can be pressed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {

				ControladorInstalacion.getInstance().inicializa();
				MainFundeweb window = new MainFundeweb();
				window.frame.setVisible(true);

			}
		});

	}

	/**
	 * Create the application.
	 */
	public MainFundeweb() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// The window is a fixed 658 by 481 and cannot be resized, because every child uses
		// absolute bounds.
		frame = new JFrame();
		frame.setResizable(false);
		frame.setBounds(100, 100, 658, 481);

		// Closing the window ends the whole process, the same as Cancel.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle(Constantes.TITULO_INSTALADOR);
		
		try {
			// log.properties is read from the classpath. If it is missing, getResource returns
			// null and openStream throws; the catch logs the message, and the look-and-feel call
			// is skipped as well.
			InputStream ip = getClass().getClassLoader().getResource("log.properties").openStream(); 
			LogManager.getLogManager().readConfiguration(ip);
			ip.close();
			UIManager
			.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception e1) {
			log.severe(e1.getMessage());
		}
		// With a null layout, every component below is placed by setBounds, so positions and sizes
		// must be kept consistent by hand.
		frame.getContentPane().setLayout(null);

		// The icon and banner images are loaded outside the try block, so they must be on the
		// classpath for the window to build.
		frame.setIconImage(new ImageIcon(this.getClass().getClassLoader()
				.getResource("icon_fw.png")).getImage());

		JPanel banner = new JPanel();
		banner.setBounds(0, 0, 142, 449);
		frame.getContentPane().add(banner);

		// The cast holds because a new JPanel uses FlowLayout by default; zero gaps and left
		// alignment put the banner image flush in the top-left corner.
		FlowLayout flowLayout = (FlowLayout) banner.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		flowLayout.setAlignOnBaseline(true);

		flowLayout.setHgap(0);
		flowLayout.setVgap(0);
		banner.setBorder(null);

		JLabel picLabel = new JLabel();
		picLabel.setIcon(new ImageIcon(this.getClass().getClassLoader()
				.getResource("banner.png")));
		banner.add(picLabel);

		banner.setMaximumSize(new Dimension(150, 449));

		// The right-hand area starts at x 142, where the 142-wide banner ends, and its left matte
		// border draws the gray separator line.
		JPanel centro = new JPanel();
		centro.setBounds(142, 0, 510, 402);
		centro.setAlignmentY(Component.TOP_ALIGNMENT);
		centro.setBorder(new MatteBorder(0, 2, 0, 0, new Color(128,
				128, 128)));
		centro.setLayout(null);
		frame.getContentPane().add(centro);

		JPanel intruccionesPanel = new JPanel();

		intruccionesPanel.setBorder(new MatteBorder(0, 2, 2, 0,
				new Color(128, 128, 128)));

		intruccionesPanel.setBounds(0, 0, 520, 49);
		intruccionesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		intruccionesPanel.setBackground(Color.WHITE);
		intruccionesPanel.setLayout(null);
		centro.add(intruccionesPanel);

		JLabel instaladorLabel = new JLabel("Centro de Sistemas - Entidad Ejemplo");
		instaladorLabel.setBounds(6, 6, 227, 16);
		instaladorLabel.setFont(new Font("Arial", Font.BOLD, 13));
		intruccionesPanel.add(instaladorLabel);

		JLabel lblBienvenidoAlInstalador = new JLabel("Bienvenido al instalador FundeWeb 2.0 "
						+ "seleccione el tipo de instalación que desea realizar");
		lblBienvenidoAlInstalador.setFont(new Font("SansSerif", Font.PLAIN, 10));
		lblBienvenidoAlInstalador.setBounds(6, 28, 505, 15);

		intruccionesPanel.add(lblBienvenidoAlInstalador);

		JLabel lblContacto = new JLabel("Contacto: soporte@instalador.example");
		lblContacto.setBounds(367, 8, 140, 14);
		intruccionesPanel.add(lblContacto);

		JPanel contenidoPanel = new JPanel();
		contenidoPanel.setBorder(new MatteBorder(0, 2, 2, 0, new Color(
				128, 128, 128)));
		contenidoPanel.setBounds(0, 48, 520, 354);

		centro.add(contenidoPanel);
		contenidoPanel.setLayout(null);
		JPanel panelRemoto = new JPanel();
		panelRemoto.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Instalación",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelRemoto.setBounds(22, 23, 474, 122);
		contenidoPanel.add(panelRemoto);
		panelRemoto.setLayout(null);

		radioInstalServ = new JRadioButton(
				"<html>Descargar desde el servidor</html>");
		// Download from the server is the preselected option.
		radioInstalServ.setSelected(true);
		radioInstalServ.setBounds(16, 28, 208, 32);

		panelRemoto.add(radioInstalServ);

		JButton instalarBtn = new JButton("Iniciar instalación");
		instalarBtn.setFont(new Font("Tahoma", Font.BOLD, 12));
		instalarBtn.setBounds(313, 39, 151, 45);
		panelRemoto.add(instalarBtn);

		// Loads the installer configuration before building the type selector, then disposes this
		// frame and shows the selector.
		instalarBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ControladorInstalacion.getInstance()
						.cargaConfiguracionInstalador();
				SelectorTipoInstalacionFundeweb selectorServ = new SelectorTipoInstalacionFundeweb();
				frame.dispose();
				selectorServ.getFrame().setVisible(true);

			}
		});
		instalarBtn.setIcon(null);
		instalarBtn.setSelectedIcon(null);
		JPanel panelActualizacion = new JPanel();
		panelActualizacion.setBorder(new TitledBorder(null, "Actualización",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));

		panelActualizacion.setBounds(22, 156, 474, 90);
		contenidoPanel.add(panelActualizacion);
		panelActualizacion.setLayout(null);
		JLabel lblActualizar = new JLabel("<html>Actualizar a partir de" +
				" una instalación existente " +
				"</html>");

		lblActualizar.setBounds(23, 22, 294, 45);
		panelActualizacion.add(lblActualizar);

		JButton btnIniciarActualizacion = new JButton("Iniciar actualización");
		btnIniciarActualizacion.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnIniciarActualizacion.setBounds(313, 21, 151, 45);
		panelActualizacion.add(btnIniciarActualizacion);
		btnIniciarActualizacion.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Update and repair both mark the run as not local before opening their selector;
				// neither loads the installer configuration the way the install button does.
				ControladorInstalacion.getInstance().setInstalacionLocal(false);				
				SelectorActualizacionFundeweb selector = new SelectorActualizacionFundeweb();
				frame.dispose();
				selector.getFrame().setVisible(true);
			}
		});

		JPanel navegacionPanel = new JPanel();

		navegacionPanel.setBounds(142, 399, 510, 50);
		frame.getContentPane().add(navegacionPanel);
		navegacionPanel.setBorder(new MatteBorder(2, 2, 0, 0, new Color(
				128, 128, 128)));
		navegacionPanel.setLayout(null);

		// System.exit ends the process at once, without disposing any frames.
		JButton cancelBtn = new JButton(Constantes.CANCELAR);
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				System.exit(0);

			}
		});
		cancelBtn.setBounds(411, 16, 89, 23);
		navegacionPanel.add(cancelBtn);

		ButtonGroup group = new ButtonGroup();
		group.add(radioInstalServ);
		group.add(radioInstalLocal);

		// The third panel sits at y 257, below the update panel, which ends at 246, and it ends at
		// 343, inside the 354-high content panel.
		JPanel panelReparacion = new JPanel();
		panelReparacion.setBorder(new TitledBorder(null, "Reparación",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelReparacion.setBounds(22, 257, 474, 86);
		contenidoPanel.add(panelReparacion);
		panelReparacion.setLayout(null);

		JLabel lblReparar = new JLabel("Repara la instalación existente");
		lblReparar.setBounds(25, 38, 270, 14);
		panelReparacion.add(lblReparar);

		JButton btnRepararInstalacion = new JButton("Reparar instalación");
		btnRepararInstalacion.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				ControladorInstalacion.getInstance().setInstalacionLocal(false);
				SelectorReparacionFundeweb selector = new SelectorReparacionFundeweb();
				frame.dispose();
				selector.getFrame().setVisible(true);

			}
		});

		btnRepararInstalacion.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnRepararInstalacion.setBounds(313, 22, 151, 45);
		btnRepararInstalacion.setEnabled(true);
		panelReparacion.add(btnRepararInstalacion);

	}

	/**
	 * Replacing a radio button through these accessors does not move the new one into the window
	 * or its button group.
	 */
	public JRadioButton getRadioInstalServ() {
		return radioInstalServ;
	}

	public void setRadioInstalServ(JRadioButton radioInstalServ) {
		this.radioInstalServ = radioInstalServ;
	}

	public JRadioButton getRadioInstalLocal() {
		return radioInstalLocal;
	}

	public void setRadioInstalLocal(JRadioButton radioInstalLocal) {
		this.radioInstalLocal = radioInstalLocal;
	}
}
