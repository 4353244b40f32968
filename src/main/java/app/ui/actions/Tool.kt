package app.ui.actions

/** The paint screen's tools: BRUSH paints the layer, BASE recolours the photo, ERASE clears layer pixels. */
enum class Tool { BRUSH, BASE, ERASE }

/** The same tools, under the name the click dispatcher uses. */
typealias PaintMode = Tool
