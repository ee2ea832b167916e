/*
 * Carries one progress-bar command from a worker thread to a listener: the bar is the event
 * source, the type says what to do, and the boxed fields hold only the values that type needs. For
 * example, FicherosUtil sends INIT with valor 0, minimo 0 and maximo equal to the zip's entry
 * count, then sends INCREMENT with 1 for each entry.
 */
package org.um.atica.fundeweb.listener;

import java.util.EventObject;

import org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso;

/**
 * Evento sobre una barra de progreso, que es su origen. Los campos que el tipo no usa van a null.
 */
public class BarraProgresoEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public enum BarraProgresoEventType {
		RESET, INIT, INCREMENT, VIEW_MAXIMUN, SET_LABEL
	}

	private BarraProgresoEventType eventType;
	private Integer valor;
	private String label;
	private Integer minimo;
	private Integer maximo;

	/**
	 * The bar goes to EventObject as the source, so listeners get it back through getSource().
	 */
	public BarraProgresoEvent(BarraProgreso barra, BarraProgresoEventType eventType, Integer valor,
			String label, Integer minimo, Integer maximo) {
		super(barra);
		this.eventType = eventType;
		this.valor = valor;
		this.label = label;
		this.minimo = minimo;
		this.maximo = maximo;
	}

	public BarraProgresoEventType getEventType() {
		return eventType;
	}

	public Integer getValor() {
		return valor;
	}

	public String getLabel() {
		return label;
	}

	public Integer getMinimo() {
		return minimo;
	}

	public Integer getMaximo() {
		return maximo;
	}

}
