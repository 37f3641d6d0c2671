/*
 * A game row in a game list, readable through the public field or getGame; it is neither a section
 * header nor a loading footer.
 */
package com.norlezo.v2.model.prepsports;

public class GameListEntryItem implements GameListItem  {
    public GameModel game;

    public GameListEntryItem(GameModel game) {
        this.game = game;
    }

    public GameModel getGame() {
        return game;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }

    @Override
    public boolean isLoadingFooter() {
        return false;
    }
}
