/*
 * A ConstraintLayout that displays the no-network layout by inflating it into itself as soon as it
 * is constructed.
 */
package com.bravelin.uprojgaarsamachaar.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bravelin.uprojgaarsamachaar.databinding.LayoutNoNetworkBinding

class NoNetworkView constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    private var inflater: LayoutInflater? = null
    private var binding: LayoutNoNetworkBinding? = null

    constructor(ctx: Context) : this(ctx, null, 0)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        initialize(attrs)
    }

    private fun initialize(attrs: AttributeSet?) {
        setupView()
    }

    /**
     * The two-argument ViewBinding inflate attaches the layout's children directly to this view,
     * so no extra wrapper layout sits between them.
     */
    private fun setupView() {
        inflater?.let {
            binding = LayoutNoNetworkBinding.inflate(it, this)
        }
    }

}
