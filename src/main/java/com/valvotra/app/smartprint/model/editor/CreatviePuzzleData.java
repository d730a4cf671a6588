/*
 * Groups an int pic value, a title, content text and a list of PhotoPuzzleFormatJson layouts;
 * fields are public and filled directly or through the full constructor.
 */
package com.valvotra.app.smartprint.model.editor;

import java.util.List;

public class CreatviePuzzleData {
    public int pic;
    public String title;
    public String content;
    public List<PhotoPuzzleFormatJson> json;


    public CreatviePuzzleData() {
    }

    public CreatviePuzzleData(int pic, String title, String content, List<PhotoPuzzleFormatJson> json) {
        this.pic = pic;
        this.title = title;
        this.content = content;
        this.json = json;
    }
}
