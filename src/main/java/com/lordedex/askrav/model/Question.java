/*
 * Holds a question's author, nusach, subject, text and two flags. It is built whole through the
 * constructor and read only through getters, with no setters.
 */
package com.lordedex.askrav.model;

/**
 * A question document in the questions collection.
 */
public class Question {

    private String uid;
    private String authorName;
    private String authorEmail;
    private String nusach;
    private String subject;
    private String content;
    /**
     * The is-prefixed getters below expose these two flags, unlike the get-prefixed getters for
     * the other fields.
     */
    private boolean urgent;
    private boolean publish;

    /**
     * Lets a mapper create the object first and set its fields afterwards.
     */
    public Question() {
    }

    public Question(String uid, String authorName, String authorEmail, String nusach,
                    String subject, String content, boolean urgent, boolean publish) {
        this.uid = uid;
        this.authorName = authorName;
        this.authorEmail = authorEmail;
        this.nusach = nusach;
        this.subject = subject;
        this.content = content;
        this.urgent = urgent;
        this.publish = publish;
    }

    public String getUid() {
        return uid;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getNusach() {
        return nusach;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isPublish() {
        return publish;
    }
}
