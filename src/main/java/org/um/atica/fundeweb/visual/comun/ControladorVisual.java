/*
 * Holds the installer's progress widgets in one shared instance, so installation code can drive
 * bars and labels without reaching into the window. The window registers its bars, labels, detail
 * pane, tips label and cancel button through setters. Workers then look up a bar or label by
 * BarraProgreso value and set, increment or fill it. A map of flags records which of the three
 * partial bars is free: a worker claims one with getBarraInstalacionParcialLibre and gives it back
 * with setBarraInstalacionParcialLibre or resetBarraProgreso. Most methods use the widgets without
 * a null check, so registration has to happen before they are called.
 */
package org.um.atica.fundeweb.visual.comun;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;

public class ControladorVisual {

	/**
	 * The single shared instance is created on the first getInstance call and can be replaced with
	 * setControladorVisual; getControladorVisual returns null until one exists.
	 */
	private static ControladorVisual controladorVisual;

	/**
	 * Keys for the three partial bars and the total bar; each value selects one bar and its
	 * matching label in the lookup switches.
	 */
	public enum BarraProgreso {
		CERO, UNO, DOS, TOTAL
	}

	/**
	 * Every key starts as true, meaning free, so the first claim returns CERO. TOTAL gets an entry
	 * too, although only the partial keys are ever claimed.
	 */
	private ControladorVisual() {
		estadoBarraProgreso.put(BarraProgreso.CERO, true);
		estadoBarraProgreso.put(BarraProgreso.UNO, true);
		estadoBarraProgreso.put(BarraProgreso.DOS, true);
		estadoBarraProgreso.put(BarraProgreso.TOTAL, true);
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static ControladorVisual getInstance() {
		if (controladorVisual == null)
			controladorVisual = new ControladorVisual();
		return controladorVisual;
	}

	public static ControladorVisual getControladorVisual() {
		return controladorVisual;
	}

	public static void setControladorVisual(
			ControladorVisual controladorVisual) {
		ControladorVisual.controladorVisual = controladorVisual;
	}

	private JLabel lblProgressBarTotal;
	private JProgressBar barraInstalacionTotal;
	private JProgressBar barraInstalacionParcialCero;
	private JProgressBar barraInstalacionParcialUno;
	private JProgressBar barraInstalacionParcialDos;
	private JLabel lblProgressBarParcialCero;
	private JLabel lblProgressBarParcialUno;
	private JLabel lblProgressBarParcialDos;
	private JTextPane detalleJTextPane;
	private JLabel lblTips;
	private JButton cancelBtn;
	/**
	 * True means the partial bar is free to be claimed; false means a worker holds it.
	 */
	private Map<BarraProgreso, Boolean> estadoBarraProgreso = new HashMap<BarraProgreso, Boolean>();

	/**
	 * Adds incremento to the current value. JProgressBar clamps the result to its range, so with
	 * value 95, maximum 100 and incremento 10 the bar stops at 100.
	 */
	public void incrementaBarraInstalacionTotal(int incremento) {
		barraInstalacionTotal
				.setValue(barraInstalacionTotal.getValue() + incremento);
		barraInstalacionTotal.repaint();

	}

	public void maximaBarraInstalacionTotal() {
		barraInstalacionTotal.setValue(barraInstalacionTotal.getMaximum());
		barraInstalacionTotal.repaint();
	}

	public JProgressBar getBarraInstalacionTotal() {
		return barraInstalacionTotal;
	}

	public void setBarraInstalacionTotal(JProgressBar barraInstalacionTotal) {
		this.barraInstalacionTotal = barraInstalacionTotal;
	}

	/**
	 * Devuelve la barra de progreso asociada al valor que se pase como parametro
	 * @param barraProgreso
	 * @return
	 */
	public JProgressBar getBarraProgreso(BarraProgreso barraProgreso) {
		// A null key makes this switch throw NullPointerException. A bar that has not been
		// registered yet comes back as null from its getter.
		switch (barraProgreso) {
		case CERO:
			return getBarraInstalacionParcialCero();
		case UNO:
			return getBarraInstalacionParcialUno();
		case DOS:
			return getBarraInstalacionParcialDos();
		case TOTAL:
			return getBarraInstalacionTotal();
		}
		return null;
	}
	
	public JProgressBar getBarraInstalacionParcialCero() {
		return barraInstalacionParcialCero;
	}

	public void setBarraInstalacionParcialCero(
			JProgressBar barraInstalacionParcialCero) {
		this.barraInstalacionParcialCero = barraInstalacionParcialCero;
	}

	public JProgressBar getBarraInstalacionParcialUno() {
		return barraInstalacionParcialUno;
	}

	public void setBarraInstalacionParcialUno(
			JProgressBar barraInstalacionParcialUno) {
		this.barraInstalacionParcialUno = barraInstalacionParcialUno;
	}

	public JProgressBar getBarraInstalacionParcialDos() {
		return barraInstalacionParcialDos;
	}

	public void setBarraInstalacionParcialDos(
			JProgressBar barraInstalacionParcialDos) {
		this.barraInstalacionParcialDos = barraInstalacionParcialDos;
	}

	/**
	 * Este metodo devuelve el label asociado a la barra de progreso que se pase 
	 * como parametro
	 * @param barraProgreso
	 * @return
	 */
	public JLabel getLblProgressBar(BarraProgreso barraProgreso) {
		// Same mapping as getBarraProgreso, but for labels; an unregistered label comes back as
		// null.
		switch (barraProgreso) {
		case CERO:
			return getLblProgressBarParcialCero();
		case UNO:
			return getLblProgressBarParcialUno();
		case DOS:
			return getLblProgressBarParcialDos();
		case TOTAL:
			return getLblProgressBarTotal();
		}
		return null;
	}
	public JLabel getLblProgressBarParcialCero() {
		return lblProgressBarParcialCero;
	}
	public void setLblProgressBarParcialCero(JLabel lblProgressBarParcialCero) {
		this.lblProgressBarParcialCero = lblProgressBarParcialCero;
	}
	public JLabel getLblProgressBarParcialUno() {
		return lblProgressBarParcialUno;
	}
	public void setLblProgressBarParcialUno(JLabel lblProgressBarParcialUno) {
		this.lblProgressBarParcialUno = lblProgressBarParcialUno;
	}
	public JLabel getLblProgressBarParcialDos() {
		return lblProgressBarParcialDos;
	}
	public void setLblProgressBarParcialDos(JLabel lblProgressBarParcialDos) {
		this.lblProgressBarParcialDos = lblProgressBarParcialDos;
	}
	public JTextPane getDetalleTextPanel() {
		return detalleJTextPane;
	}

	public void setDetalleTextPanel(JTextPane detalleTextPanel) {
		this.detalleJTextPane = detalleTextPanel;
	}

	public JLabel getLblTips() {
		return lblTips;
	}

	public void setLblTips(JLabel lblTips) {
		this.lblTips = lblTips;
	}

	public JButton getCancelBtn() {
		return cancelBtn;
	}

	public void setCancelBtn(JButton cancelBtn) {
		this.cancelBtn = cancelBtn;
	}

	/**
	 * Replaces the whole detail text, while addTextoPanelDetalle appends to it; both do nothing
	 * until a pane is registered.
	 */
	public void setTextoPanelDetalle(String texto) {
		if (detalleJTextPane != null)
			detalleJTextPane.setText(texto);
	}

	/**
	 * Sets, rather than appends, the text of the label for the given bar, and skips keys whose
	 * label is not registered.
	 */
	public synchronized void addTextoLblProgressBarParcial(BarraProgreso progressBar, String texto) {
		if(getLblProgressBar(progressBar)!= null)
			getLblProgressBar(progressBar).setText(texto);
	}

	/**
	 * Keeps the label text up to and including its first colon and puts the new text after a
	 * space, so "Total: 2/5" with texto "3/5" becomes "Total: 3/5". If the text has no colon,
	 * indexOf gives -1, the prefix is empty and the label becomes " 3/5".
	 */
	public synchronized void addTextoLblProgressBarTotal(String texto) {
		if (lblProgressBarTotal != null) {
			String textoLabel = lblProgressBarTotal.getText();
			textoLabel = textoLabel.substring(0, textoLabel.indexOf(':') + 1);
			lblProgressBarTotal.setText(textoLabel + " " + texto);
		}
	}

	/**
	 * Appends by reading back the full text and setting it again. Because the method is
	 * synchronized, two callers cannot interleave their read and write and lose a message.
	 */
	public synchronized void addTextoPanelDetalle(String texto) {

		if (detalleJTextPane != null)
			detalleJTextPane.setText(detalleJTextPane.getText() + texto);
	}

	public void setLblProgressBarTotal(JLabel lblProgressBarTotal) {
		this.lblProgressBarTotal = lblProgressBarTotal;
	}

	public JLabel getLblProgressBarTotal() {
		return lblProgressBarTotal;
	}

	/**
	 * Este metodo reinicia, libera y oculta las barras de progreso parciales
	 */
	public void resetBarrasProgresoParciales() {
		resetBarraProgreso(BarraProgreso.CERO);
		resetBarraProgreso(BarraProgreso.UNO);
		resetBarraProgreso(BarraProgreso.DOS);
	}

	/**
	 * Frees the bar, then resets it to range 0 to 1 with value 0 and an empty label. Hiding must
	 * come last, because initBarraProgreso makes the bar visible.
	 */
	public void resetBarraProgreso(BarraProgreso barraProgreso) {
		estadoBarraProgreso.put(barraProgreso, true);
		initBarraProgreso(barraProgreso, 0, 0, 1, "");
		ocultarBarraInstalacion(barraProgreso);
	}
	
	/**
	 * The bar must already be registered, since the lookup result is used without a check.
	 */
	public void setValuetBarraProgreso(BarraProgreso barraProgreso, int value){
		JProgressBar bp = getBarraProgreso(barraProgreso);
		bp.setValue(value);
		bp.repaint();
	}
	
	public void viewMaximunValuetBarraProgreso(BarraProgreso barraProgreso){
		JProgressBar bp = getBarraProgreso(barraProgreso);
		bp.setValue(getBarraProgreso(barraProgreso).getMaximum());
		bp.repaint();
	}
	
	/**
	 * Passes a null label text so that the bar's label is left unchanged.
	 */
	public void initBarraProgreso(BarraProgreso barraProgreso, int value, int minimun, int maximun){
		initBarraProgreso(barraProgreso, value, minimun, maximun, null);
	}

	/**
	 * Este metodo permite poner una barra de progreso a los valores 
	 * definidos por los parametros.
	 * @param barraProgreso (obligatorio) 
	 * @param value
	 * @param minimun
	 * @param maximun
	 * @param labelText (optional) si se toma el valor null se ignorara
	 */
	public void initBarraProgreso(BarraProgreso barraProgreso, int value, int minimun, int maximun, String labelText){
		
		// Shows the bar first, so a bar hidden by resetBarraProgreso appears again when it is
		// reused.
		JProgressBar bp = getBarraProgreso(barraProgreso);
		bp.setVisible(true);
		
		if(labelText != null)
			getLblProgressBar(barraProgreso).setText(labelText);
				
		bp.setValue(value);
		bp.setMinimum(minimun);
		bp.setMaximum(maximun);
		bp.repaint();
		
	}

	/**
	 * Works for any key, with the same clamping as the total-bar increment.
	 */
	public void incrementaBarraInstalacion(BarraProgreso barraProgreso, int incremento) {
		JProgressBar bp = getBarraProgreso(barraProgreso);
		bp.setValue(bp.getValue() + incremento);
		bp.repaint();
	}

	/**
	 * Muestra cual es la barra libre para una instalacion parcial 
	 * y la marca como ocupada; si no hay ninguna disponible devuelve null
	 * 
	 * @return
	 */
	public synchronized BarraProgreso getBarraInstalacionParcialLibre() {

		// Checks CERO, UNO and DOS in that fixed order and flips the first free flag to false
		// inside the synchronized method, so concurrent workers each get a different bar. When all
		// three are held it returns null.
		if (estadoBarraProgreso.get(BarraProgreso.CERO)) {
			estadoBarraProgreso.put(BarraProgreso.CERO, false);
			return BarraProgreso.CERO;
		}
		if (estadoBarraProgreso.get(BarraProgreso.UNO)) {
			estadoBarraProgreso.put(BarraProgreso.UNO, false);
			return BarraProgreso.UNO;
		}
		if (estadoBarraProgreso.get(BarraProgreso.DOS)) {
			estadoBarraProgreso.put(BarraProgreso.DOS, false);
			return BarraProgreso.DOS;
		}

		return null;

	}

	/**
	 * Pone la barra de progreso correspondiente a disponible para una nueva instalacion
	 */
	public synchronized void setBarraInstalacionParcialLibre(BarraProgreso barraProgreso) {

		// Only marks the bar free; unlike resetBarraProgreso, it leaves the bar's value, label and
		// visibility unchanged.
		estadoBarraProgreso.put(barraProgreso, true);

	}

	public void ocultarBarraInstalacion(BarraProgreso barraProgreso) {
		JProgressBar bp = getBarraProgreso(barraProgreso);
		bp.setVisible(false);
		bp.repaint();
	}

	/**
	 * By default shows all three partial bars.
	 */
	public void activaBarrasInstalacionParcial() {
		activaBarrasInstalacionParcial(3);
	}

	/**
	 * Shows bars cumulatively: 1 shows CERO, 2 adds UNO, and only exactly 3 adds DOS. A value of 0
	 * or less shows none, and 4 or more shows only the first two.
	 */
	public void activaBarrasInstalacionParcial(int hasta) {

		if (hasta >= 1)
			getBarraProgreso(BarraProgreso.CERO).setVisible(true);

		if (hasta >= 2)
			getBarraProgreso(BarraProgreso.UNO).setVisible(true);

		if (hasta == 3)
			getBarraProgreso(BarraProgreso.DOS).setVisible(true);
	}

	/**
	 * Sets the label text directly, so the label must already be registered.
	 */
	public void setTextoLblBarraProgreso(BarraProgreso barraProgreso, String texto) {

		getLblProgressBar( barraProgreso).setText(texto);

	}

}
