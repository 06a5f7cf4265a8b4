/*
 * Plain bean that carries one astro string, with a getter, a setter and a toString that prints its
 * value.
 */
package com.brirevan.clockwidget.astro.bean;

public class ReqAstro {

    private String astro;


    public String getAstro() {
        return astro;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    @Override
    public String toString() {
        return "ReqAstro{" +
                "astro='" + astro + '\'' +
                '}';
    }
}
