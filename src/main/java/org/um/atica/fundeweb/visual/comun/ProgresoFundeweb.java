/*
 * Builds the progress panel with absolute positions and hands every widget to the
 * ControladorVisual singleton, which is where the worker threads reach them. The panel therefore
 * has to exist before a task starts, which is why SelectorFundeweb.muestraProgreso creates it
 * before the subclasses call their controllers.
 */
package org.um.atica.fundeweb.visual.comun;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.um.atica.fundeweb.util.Constantes;

/**
 * Vista de progreso común a instalación, actualización y reparación: crea las barras, sus
 * etiquetas, el detalle, los consejos y el botón cancelar, y los registra en ControladorVisual
 * para que los hilos los muevan.
 */
public class ProgresoFundeweb extends JPanel {

	private static final long serialVersionUID = 1L;

	public ProgresoFundeweb() {
		ControladorVisual controladorVisual = ControladorVisual.getInstance();
		setLayout(null);
		// The layout is null, so this preferred size is what pack() in muestraProgreso sizes the
		// window to.
		setPreferredSize(new Dimension(640, 440));

		// addTextoLblProgressBarTotal conserva el texto hasta los dos puntos.
		JLabel lblProgressBarTotal = new JLabel("Progreso total:");
		lblProgressBarTotal.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblProgressBarTotal.setBounds(20, 15, 600, 16);
		add(lblProgressBarTotal);
		controladorVisual.setLblProgressBarTotal(lblProgressBarTotal);

		JProgressBar barraInstalacionTotal = new JProgressBar();
		barraInstalacionTotal.setStringPainted(true);
		barraInstalacionTotal.setBounds(20, 35, 600, 22);
		add(barraInstalacionTotal);
		controladorVisual.setBarraInstalacionTotal(barraInstalacionTotal);

		JLabel[] lblParciales = new JLabel[3];
		JProgressBar[] barrasParciales = new JProgressBar[3];
		// Three partial rows 38 px apart: the labels sit at y 67, 105 and 143, and each bar sits
		// 18 px below its label, at 85, 123 and 161.
		for (int i = 0; i < 3; i++) {
			lblParciales[i] = new JLabel();
			lblParciales[i].setBounds(20, 67 + i * 38, 600, 16);
			add(lblParciales[i]);
			barrasParciales[i] = new JProgressBar();
			barrasParciales[i].setBounds(20, 85 + i * 38, 600, 14);
			add(barrasParciales[i]);
		}
		controladorVisual.setLblProgressBarParcialCero(lblParciales[0]);
		controladorVisual.setLblProgressBarParcialUno(lblParciales[1]);
		controladorVisual.setLblProgressBarParcialDos(lblParciales[2]);
		controladorVisual.setBarraInstalacionParcialCero(barrasParciales[0]);
		controladorVisual.setBarraInstalacionParcialUno(barrasParciales[1]);
		controladorVisual.setBarraInstalacionParcialDos(barrasParciales[2]);
		controladorVisual.resetBarrasProgresoParciales();

		JTextPane detalleTextPane = new JTextPane();
		detalleTextPane.setEditable(false);
		JScrollPane detalleScrollPane = new JScrollPane(detalleTextPane);
		detalleScrollPane.setBounds(20, 185, 600, 170);
		add(detalleScrollPane);
		controladorVisual.setDetalleTextPanel(detalleTextPane);

		JLabel lblTips = new JLabel();
		// The tips label is 480 px wide so it ends at x 500, clear of the cancel button at x 520.
		lblTips.setBounds(20, 362, 480, 60);
		add(lblTips);
		controladorVisual.setLblTips(lblTips);

		JButton cancelBtn = new JButton(Constantes.CANCELAR);
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ends the JVM at once, including any worker thread that is still downloading or
				// unpacking.
				System.exit(0);
			}
		});
		cancelBtn.setBounds(520, 395, 100, 25);
		add(cancelBtn);
		// Registered so the controller can reach the button; the update test expects its text to
		// change to Finalizar when a run ends.
		controladorVisual.setCancelBtn(cancelBtn);
	}

}
