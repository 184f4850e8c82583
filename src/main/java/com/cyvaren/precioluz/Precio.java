/*
 * Holds one hour's data as parsed from the page: its starting hour and its price under each
 * tariff.
 */
package com.cyvaren.precioluz;

public class Precio {
    public int hora;
    public double tarifaGeneral;
    public double tarifaNocturna;
    public Precio(int hora, double precioGeneral, double precioNocturna){
        this.hora = hora;
        tarifaGeneral = precioGeneral;
        tarifaNocturna = precioNocturna;
    }
}
