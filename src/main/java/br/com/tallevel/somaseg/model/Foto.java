/*
 * Plain holder for a photo's url and its dataHora text.
 */
package br.com.tallevel.somaseg.model;

/**
 * One photo of an account, as listed by the portal.
 */
public class Foto {
    public String url;
    public String dataHora;
}
