/*
 * Draws the bottom tab bar from BOTTOM_TABS. It highlights the tab whose route equals the current
 * route and navigates through the NavHostController when a tab is clicked. The composable keeps no
 * state of its own, so the caller must pass the current route on every recomposition.
 */
package com.dratano

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.dratano.ui.theme.AsnesiaBlue

/**
 * Bar navigasi bawah; hanya tampil bila route saat ini adalah salah satu route tab.
 */
@Composable
internal fun BottomBarContent(
    currentRoute: String?,
    navController: NavHostController
) {
    val tabRoutes = BOTTOM_TABS.map { it.route }
    // The route must match a tab route exactly; any other route draws nothing.
    if (currentRoute !in tabRoutes) return

    NavigationBar(
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 3.dp
    ) {
        BOTTOM_TABS.forEach { tab ->
            val selected = currentRoute == tab.route
            NavigationBarItem(
                selected = selected,
                onClick = {
                    navController.navigate(tab.route) {
                        // Pops back to the home destination and saves the state of the screens it
                        // pops, so switching tabs does not keep growing the back stack.
                        popUpTo("home") { saveState = true }
                        // Tapping the tab that is already open does not push a second copy of it.
                        launchSingleTop = true
                        // Brings back the state saved for that tab on an earlier switch.
                        restoreState = true
                    }
                },
                icon = {
                    Icon(painter = painterResource(tab.iconRes), contentDescription = tab.label)
                },
                label = {
                    Text(
                        tab.label,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                    )
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = AsnesiaBlue,
                    selectedTextColor = AsnesiaBlue,
                    indicatorColor = Color(0xFFEFF4FF),
                    unselectedIconColor = Color(0xFF94A3B8),
                    unselectedTextColor = Color(0xFF64748B)
                )
            )
        }
    }
}
