package com.renteria.android.bean;

/**
 * One help page image, with the fields and identity of an about page image.
 */
public class HelpImage extends AboutContent.Image {
    private static final long serialVersionUID = 4137785417310851853L;
}
