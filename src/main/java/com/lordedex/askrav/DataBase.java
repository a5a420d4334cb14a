package com.lordedex.askrav;

/**
 * Names of the ask-the-rav collections in Firestore.
 */
public class DataBase {
    public static final String QUESTIONS = "questions";
    /** Under each question: its messages, the question's text first. */
    public static final String CONVERSATIONS = "conversations";
    /** Under each question: the asker's push token, one document per user id. */
    public static final String PUSH_NOTIFICATIONS = "push_notifications";
}
