/*
 * Holds a row's name, file count and preformatted size text as package-private fields.
 */
package com.quaranor.systemcleaner.bc;

/**
 * One row of WhatsappAdapter.
 */
public class getsetwhatsapp {

    String name;
    int total_files;
    String file_size;

    public getsetwhatsapp(String name, int total_files, String file_size) {
        this.name = name;
        this.total_files = total_files;
        this.file_size = file_size;
    }
}
