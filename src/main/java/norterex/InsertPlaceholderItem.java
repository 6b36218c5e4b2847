/*
 * Inserts a fixed snippet into a page's prompt text at the caret, then selects the inserted
 * snippet.
 */
package norterex;

import org.eclipse.swt.widgets.Text;

class InsertPlaceholderItem extends Action {
    final String insertText;
    final AskAiCommitPage askPage;

    InsertPlaceholderItem(
            AskAiCommitPage askPage,
            String name,
            String insertText) {
        super(name);
        this.askPage = askPage;
        this.insertText = insertText;
    }

    @Override
    protected void execute() {
        Text field =
                askPage.promptField.getTextWidget();
        // The snippet lands at the selection start, replacing any selection, so with the caret at
        // 5 and a 4-character snippet, characters 5 to 9 end up selected.
        int cursorPos = field.getSelection().x;
        field.insert(insertText);
        field.setSelection(cursorPos,
                cursorPos + insertText.length());
    }
}
