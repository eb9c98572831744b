package com.torvoto.amorenmexico.libs.uploader;

import com.parse.ParseException;
import com.parse.ParseFile;

public class FileUploaded {
    private ParseFile parseFile;
    private String type;
    private int width;
    private int height;

    /**
     * Constructor
     *
     * @param type      tipo del archivo
     * @param parseFile ParseFile
     * @param width     Ancho en pixeles
     * @param height    Alto en pixeles
     */
    public FileUploaded(String type, ParseFile parseFile, int width, int height) {
        this.parseFile = parseFile;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /**
     * Constructor con error
     *
     * @param type  tipo del archivo
     * @param error error que ocurio
     */
    public FileUploaded(String type, ParseException error) {
        this.exception = error;
        this.type = type;
    }

    public ParseException getException() {
        return exception;
    }

    public ParseFile getParseFile() {
        return parseFile;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private ParseException exception;
}
