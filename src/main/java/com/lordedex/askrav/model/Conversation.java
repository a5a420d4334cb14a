/*
 * Holds one message of a conversation: the author's uid and name, a type code, its position and
 * its text. Fields are set only through the constructor.
 */
package com.lordedex.askrav.model;

/**
 * One message of a question's conversation; the question's own text is message 0.
 */
public class Conversation {

    private String uid;
    private int type;
    private int index;
    private String authorName;
    private String content;

    /**
     * An empty constructor for mappers that create the object first and fill its fields
     * afterwards.
     */
    public Conversation() {
    }

    /**
     * index is the message's position; 0 is the question's own text.
     */
    public Conversation(String uid, int type, int index, String authorName, String content) {
        this.uid = uid;
        this.type = type;
        this.index = index;
        this.authorName = authorName;
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getContent() {
        return content;
    }
}
