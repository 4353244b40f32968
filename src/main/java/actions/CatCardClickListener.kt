package actions

/** The card buttons' listener, as the collection screen names it. */
internal typealias CatCardClickListener = app.ui.actions.CollectionClickListener2
