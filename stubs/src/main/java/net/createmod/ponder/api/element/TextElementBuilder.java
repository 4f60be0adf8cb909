// Stand-in for Ponder: a text box shown over a scene, holding its text and duration.
package net.createmod.ponder.api.element;

public class TextElementBuilder {
    private final int duration;
    private String text;

    public TextElementBuilder(int duration) {
        this.duration = duration;
    }

    public TextElementBuilder text(String defaultText) {
        this.text = defaultText;
        return this;
    }
}
