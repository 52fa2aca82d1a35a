/*
 * A question and its answer with an id, held as three strings with plain getters and setters and
 * no checks.
 */
package cn.valnetia.electronic.app.personal.bean;

public class QuestionInfo {
    private String id;
    private String question;
    private String answer;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
}
